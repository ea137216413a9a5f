package com.telretix.app.remoteConfig;

import com.telretix.app.app.PathshalaApplication;

/**
 * Remote settings, as last fetched into the "remote_config" preferences, each with its default.
 */
public class RemoteConfig {

    /**
     * Whether quizzes show the bundled quiz icon instead of their own image; true by default.
     */
    public static boolean getSet_default_quiz_image() {
        return PathshalaApplication.getInstance().getSharedPreferences("remote_config", 0)
                .getBoolean("set_default_quiz_image", true);
    }
}
