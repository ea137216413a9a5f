package com.telretix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the device registration keeps: this install's unique id and whether the signed-in user's
 * id has been registered with it.
 */
public class NotificationUtil {
    private static final String PREFS = "notification";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final String KEY_USER_ID_UPDATED = "user_id_updated";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUserIdUpdated(Context context) {
        return preferences(context).getBoolean(KEY_USER_ID_UPDATED, false);
    }

    public static void updateUserId(Context context) {
        preferences(context).edit().putBoolean(KEY_USER_ID_UPDATED, true).apply();
    }

    public static String getUniqueId(Context context) {
        return preferences(context).getString(KEY_UNIQUE_ID, "");
    }

    /**
     * Returns this install's unique id, made and kept on first use.
     */
    public static String setUniqueId(Context context) {
        String uniqueId = getUniqueId(context);
        if (uniqueId.isEmpty()) {
            uniqueId = UUID.randomUUID().toString();
            preferences(context).edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }
}
