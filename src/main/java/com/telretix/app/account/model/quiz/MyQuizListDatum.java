package com.telretix.app.account.model.quiz;

import com.telretix.app.response.details.CourseQuiz;

/**
 * One quiz of the user's list.
 */
public class MyQuizListDatum {
    private CourseQuiz quiz;

    public CourseQuiz getQuiz() {
        return quiz;
    }
}
