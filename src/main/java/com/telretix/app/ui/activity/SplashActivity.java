/*
 * Picks the first screen on launch from the sign-in state and from ids that other code stores in
 * static fields. The setters fill those fields, and onCreate reads them, starts one screen and
 * finishes itself so that back does not return here. The fields are cleared only once the user is
 * signed in, so a target kept before sign-in survives until the first launch after signing in.
 */
package com.telretix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telretix.app.OtpLogin.OtpLoginActivity;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;

/**
 * The launcher. Signed out it opens the sign-in; signed in it opens the quiz or course that a
 * push tapped while signed out kept here, once, and otherwise the home screen.
 */
public class SplashActivity extends PathshalaActivity {
    /**
     * Static, so the value outlives this activity but not the process.
     */
    private static String quizeId;
    private static String course_id;
    private static String videoId;

    public static void setQuizeId(String quizeId) {
        SplashActivity.quizeId = quizeId;
    }

    public static void setCourse_id(String course_id) {
        SplashActivity.course_id = course_id;
    }

    public static void setVideoId(String videoId) {
        SplashActivity.videoId = videoId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (!PathshalaApplication.getInstance().isUserLoggedIn()) {
            intent = new Intent(this, OtpLoginActivity.class);
        } else if (quizeId != null) {
            intent = new Intent(this, QuizIntroductionActivity.class);
            // The id must be numeric text, because Integer.valueOf throws otherwise.
            intent.putExtra("QUIZ_ID", Integer.valueOf(quizeId));
            intent.putExtra("FROM_QUIZ_LIST", true);
        } else if (course_id != null) {
            intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("CourseId", Integer.valueOf(course_id));
            intent.putExtra("videoId", videoId);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        if (PathshalaApplication.getInstance().isUserLoggedIn()) {
            quizeId = course_id = videoId = null;
        }
        startActivity(intent);
        finish();
    }
}
