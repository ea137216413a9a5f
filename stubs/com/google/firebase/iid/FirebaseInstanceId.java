package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's install id: a() is the instance, e() this install's token.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    public String e() {
        return token;
    }
}
