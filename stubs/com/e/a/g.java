package com.e.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's key-value store: a(key, value) stores a value, b(key, default) returns
 * the value stored under key, or the default.
 */
public class g {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void a(String key, Object value) {
        VALUES.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T b(String key, T defaultValue) {
        Object value = VALUES.get(key);
        return value == null ? defaultValue : (T) value;
    }
}
