/*
 * Holds a stored notification's display text, images and target ids, which Gson fills from the
 * server's JSON. It has only getters, so the server's key names must match these field names
 * exactly, whether they are snake_case or camelCase.
 */
package com.telretix.app.response.notification;

/**
 * What a notification shows and where it leads.
 */
public class NotificationOptions {
    private String title;
    private String description;
    private String channel;
    private String action;
    /**
     * Ids are strings; Gson also accepts a JSON number here and keeps its text.
     */
    private String courseId;
    private String quizId;
    private String video_id;
    private String assignment_id;
    private String topic_id;
    private String tutor_id;
    private String channel_id;
    private String postId;
    private String commentId;
    /**
     * Two image fields are kept, and each is filled only if the server sends that key.
     */
    private String image_url;
    private String notification_image_url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannel() {
        return channel;
    }

    public String getAction() {
        return action;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getAssignment_id() {
        return assignment_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTutor_id() {
        return tutor_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getPostId() {
        return postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getNotification_image_url() {
        return notification_image_url;
    }
}
