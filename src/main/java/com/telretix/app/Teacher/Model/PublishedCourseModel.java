/*
 * One course row of ViewAllAdopter; being a RecyclerViewItem lets it share a list with quizzes,
 * and TeacherScreenActivity sends its id as the CourseId extra when tapped.
 */
package com.telretix.app.Teacher.Model;

import com.multilevelview.models.RecyclerViewItem;

/**
 * A published course; paymentMode "paid" comes with an amount.
 */
public class PublishedCourseModel extends RecyclerViewItem {
    private Integer id;
    private String courseName;
    private String paymentMode;
    private String amount;
    private String image;

    public Integer getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }
}
