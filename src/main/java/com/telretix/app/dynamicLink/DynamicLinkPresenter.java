package com.telretix.app.dynamicLink;

/**
 * Builds a share link: Initialise with the listener, one Set method for what is shared, then
 * GenerateDynamicLink hands the link to the listener.
 */
public interface DynamicLinkPresenter {
    void Initialise(DynamicLinkListener dynamicLinkListener);

    void SetCourseDetailUrl(String courseId);

    void SetCourseUrl(String courseId, String videoId);

    void SetQuizUrl(String quizId);

    void SetYoutubeLiveUrl(String liveId, String videoId);

    void SetTeacherUrl(String teacherId);

    void SetForumUrl();

    void GenerateDynamicLink();
}
