package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a received Firebase message: a() is its data, b() its notification part or null.
 */
public class b_2 {
    private final Map<String, String> data;
    private final a_2 notification;

    public b_2(Map<String, String> data, a_2 notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> a() {
        return data;
    }

    public a_2 b() {
        return notification;
    }

    /** The notification part: a() its title, b() its body. */
    public static class a_2 {
        private final String title;
        private final String body;

        public a_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
