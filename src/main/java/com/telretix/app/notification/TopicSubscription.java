/*
 * Gson-mapped record of what the user follows: a topics string plus tutor ids (from the JSON key
 * "tutor_id") and course ids. NotificationFirebaseUtil reads these ids when filtering messages.
 */
package com.telretix.app.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicSubscription {
    @SerializedName("topics")
    private String topics;
    @SerializedName("tutor_id")
    private ArrayList<String> tutorIds;
    @SerializedName("course_ids")
    private ArrayList<String> courseIds;

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    /**
     * Creates and keeps an empty list when none was set, so callers can call contains without a
     * null check. getCourseIds works the same way.
     */
    public ArrayList<String> getTutorIds() {
        if(tutorIds == null){
            tutorIds = new ArrayList<>();
        }
        return tutorIds;
    }

    public void setTutorIds(ArrayList<String> tutorIds) {
        this.tutorIds = tutorIds;
    }

    public ArrayList<String> getCourseIds() {
        if(courseIds == null){
            courseIds = new ArrayList<>();
        }
        return courseIds;
    }

    public void setCourseIds(ArrayList<String> courseIds) {
        this.courseIds = courseIds;
    }

    @Override
    public String toString() {
        return "TopicSubscription{" +
                "topics='" + topics + '\'' +
                ", tutorIds=" + tutorIds +
                ", courseIds=" + courseIds +
                '}';
    }
}
