/*
 * Builds a shareable link that points at one page of the learning portal. Each Set method stores
 * one target URL under dynamiclinkBaseUrl, and each call replaces the previous target.
 * GenerateDynamicLink then URL-encodes that target, attaches it as the link query parameter on
 * baseUrl, and passes the result to the registered listener.
 */
package com.telretix.app.dynamicLink;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DynamicLinkUtil implements DynamicLinkPresenter {

    private DynamicLinkListener dynamicLinkListener = null;
    private String baseUrl = "https://links.example";
    /**
     * Holds the target page from the most recent Set call, and is null until one runs.
     */
    private String dynamicUrl = null;
    private String dynamiclinkBaseUrl = "https://learning-portal.example/";

    @Override
    public void Initialise(DynamicLinkListener dynamicLinkListener) {
        this.dynamicLinkListener = dynamicLinkListener;
    }

    @Override
    public void SetCourseDetailUrl(String courseId) {
        Log.d("link", "SetCourseUrl: "+courseId+"   ");
        dynamicUrl = dynamiclinkBaseUrl + "course/" + courseId;
    }

    @Override
    public void SetCourseUrl(String courseId, String videoId) {
        Log.d("link", "SetCourseUrl: "+courseId+"   "+videoId);
        // The ids are not escaped here; the whole target is encoded once, in GenerateDynamicLink.
        dynamicUrl = dynamiclinkBaseUrl + "course/" + courseId + "?video_id=" + videoId;
    }

    @Override
    public void SetQuizUrl(String quizId) {
        Log.d("link", "SetCourseUrl: "+quizId);
        dynamicUrl = dynamiclinkBaseUrl + "quiz/" + quizId;
    }

    @Override
    public void SetYoutubeLiveUrl(String liveId,String videoId) {
        Log.d("link", "SetCourseUrl: "+liveId);
        dynamicUrl = dynamiclinkBaseUrl + "youtube_live/" + liveId + "?video_id="+videoId;
    }

    @Override
    public void SetTeacherUrl(String teacherId) {
        Log.d("link", "SetCourseUrl: "+teacherId);
        dynamicUrl = dynamiclinkBaseUrl + "tutor/" + teacherId;
    }

    @Override
    public void SetForumUrl() {
        Log.d("link", "forum: ");
        // The forum path always ends with the literal segment "null".
        dynamicUrl = dynamiclinkBaseUrl + "forum/null";
    }


    /**
     * Initialise must run first. The link, dynamicUrl on baseUrl, is handed back on the main thread,
     * after the caller has shown its progress dialog.
     */
    @Override
    public void GenerateDynamicLink() {
        String link = baseUrl + "/?link=" + Uri.encode(dynamicUrl);
        new Handler(Looper.getMainLooper()).post(() -> dynamicLinkListener.OnDynamicLinkSuccessListener(link));
    }
}
