/*
 * The Android runtime creates this Application before any activity, and onCreate stores it for
 * getInstance. The session lives in the private session preferences: saveSession writes token,
 * user id and preferred categories, and the session getters read them back, with the token alone
 * deciding whether a user counts as signed in.
 */
package com.telretix.app.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telretix.app.response.login.CommonBaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in session (saved at sign-in, read back from preferences), the app type and the
 * shared progress dialog.
 */
public class PathshalaApplication extends Application {
    private static final String PREFS = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CATEGORIES = "preference_category";
    /**
     * The app type setting: "student" (the default), "edustore" or "institute".
     */
    public static final String KEY_APP_TYPE = "app_type";
    private static PathshalaApplication instance;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static PathshalaApplication getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /**
     * Categories are stored joined by commas, e.g. 3 and 7 become "3,7"; apply writes in the
     * background.
     */
    public void saveSession(CommonBaseResponse.Response session) {
        getPreferences().edit()
                .putString(KEY_TOKEN, session.getToken())
                .putInt(KEY_USER_ID, session.getUser_id())
                .putString(KEY_CATEGORIES, TextUtils.join(",", session.getPreference_category()))
                .apply();
    }

    public String getOnlyToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    /**
     * The Authorization value sent to the server, or null when signed out.
     */
    public String getToken() {
        // E.g. a stored token abc gives "Bearer abc".
        return isUserLoggedIn() ? "Bearer " + getOnlyToken() : null;
    }

    public boolean isUserLoggedIn() {
        return getOnlyToken() != null;
    }

    public Integer getPathshalaUserId() {
        // Null when signed out; 0 when signed in without a stored id.
        return isUserLoggedIn() ? getPreferences().getInt(KEY_USER_ID, 0) : null;
    }

    public List<Integer> getPreferenceCategoryList() {
        List<Integer> categories = new ArrayList<>();
        // TextUtils.split gives an empty array for empty text, so no saved categories yields an
        // empty list, while "3,7" yields [3, 7].
        for (String id : TextUtils.split(getPreferences().getString(KEY_CATEGORIES, ""), ",")) {
            categories.add(Integer.valueOf(id));
        }
        return categories;
    }

    public boolean isEduStoreApp() {
        return "edustore".equals(getPreferences().getString(KEY_APP_TYPE, "student"));
    }

    public boolean isInstituteApp() {
        return "institute".equals(getPreferences().getString(KEY_APP_TYPE, "student"));
    }

    public void showProgressDialog(Activity activity) {
        // Dismissing first keeps at most one dialog held, so a second show never leaves the first
        // one on screen.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, "Loading…");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a stale one is never dismissed later.
        progressDialog = null;
    }
}
