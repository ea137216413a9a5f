/*
 * Carries one received push message's fields as text, filled through setters and read back through
 * getters; several fields have only a setter. notificationStore serialises the whole object with
 * Gson, so each field's name becomes a key in the stored body, and renaming a field changes what
 * the server receives.
 */
package com.telretix.app.notification;

/**
 * A received push as the app reads it. The ids that buildIntent tests with isEmpty() or equals()
 * start as ""; channelId starts null, as only a youtube_live message sets it.
 */
public class RemoteMessageModel {
    /**
     * Fields left null, such as this one when never set, are omitted from the JSON that
     * notificationStore sends, since Gson skips nulls by default.
     */
    private String channelName;
    private String batchId;
    /**
     * Like the other ids that start empty, this one stays null-safe for isEmpty() and equals()
     * only until a setter passes null, which brings the null back.
     */
    private String postId = "";
    private String commentId = "";
    private String topic;
    private String type;
    private String action = "";
    private String notificationImageUrl;
    private String basicImageUrl;
    /**
     * A primitive, so it reads 0 when never set and is still sent as 0 when the message is stored.
     */
    private int createdBy;
    private String title;
    private String description;
    private String id;
    private String videoId = "";
    /**
     * Snake-case names such as this one and topic_id go out unchanged as keys in the stored body,
     * next to the camel-case ids.
     */
    private String assignment_id = "";
    private String topic_id;
    private String chatType = "";
    private String channelId;
    private String promoUrl;
    private String courseId;
    private String quizId;
    private String mockId;
    private String eBookId;
    private String notify_msg;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public String getBasicImageUrl() {
        return basicImageUrl;
    }

    public void setBasicImageUrl(String basicImageUrl) {
        this.basicImageUrl = basicImageUrl;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    /**
     * Kept as text, so a numeric id from the push arrives as a string and must be parsed by any
     * code that needs a number.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAssignment_id() {
        return assignment_id;
    }

    public void setAssignment_id(String assignment_id) {
        this.assignment_id = assignment_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPromoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public void setMockId(String mockId) {
        this.mockId = mockId;
    }

    public void seteBookId(String eBookId) {
        this.eBookId = eBookId;
    }

    public String getNotify_msg() {
        return notify_msg;
    }

    public void setNotify_msg(String notify_msg) {
        this.notify_msg = notify_msg;
    }
}
