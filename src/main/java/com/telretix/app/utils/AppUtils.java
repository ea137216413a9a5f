/*
 * Null-tolerant emptiness checks; a string of only spaces, such as "  ", counts as empty.
 */
package com.telretix.app.utils;

import java.util.Collection;

public class AppUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
