package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Messaging's topic API: a() is the instance, a(topic) subscribes and
 * b(topic) unsubscribes. It keeps the topics this install is subscribed to.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging a() {
        return INSTANCE;
    }

    public synchronized void a(String topic) {
        topics.add(topic);
    }

    public synchronized void b(String topic) {
        topics.remove(topic);
    }
}
