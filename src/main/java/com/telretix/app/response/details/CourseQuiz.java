/*
 * One quiz as the server sends it, read through getters; as a RecyclerViewItem it can also be an
 * item of a multilevel list.
 */
package com.telretix.app.response.details;

import com.multilevelview.models.RecyclerViewItem;

/**
 * A quiz: its questions, time (duration) and scoring.
 */
public class CourseQuiz extends RecyclerViewItem {
    /**
     * Boxed numbers stay null when the server omits them, so callers that unbox them must check
     * for null first.
     */
    private Integer id;
    private String title;
    private Integer duration;
    private String image;
    private Integer maxNumberQuestions;
    private Integer questionScore;
    private Integer minScore;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public Integer getMaxNumberQuestions() {
        return maxNumberQuestions;
    }

    public Integer getQuestionScore() {
        return questionScore;
    }

    public Integer getMinScore() {
        return minScore;
    }
}
