package com.telretix.app.home.viewmodel;

import androidx.lifecycle.ViewModel;

import com.telretix.app.home.response.category.CategoryResponse;

/**
 * The category chosen on one screen, read by SubCategoryFragment; quizCheck marks quiz mode.
 */
public class SubCategorySharedVM extends ViewModel {
    private CategoryResponse category;
    private boolean quizCheck;

    public CategoryResponse getCategory() {
        return category;
    }

    public void setCategory(CategoryResponse category) {
        this.category = category;
    }

    public boolean isQuizCheck() {
        return quizCheck;
    }

    public void setQuizCheck(boolean quizCheck) {
        this.quizCheck = quizCheck;
    }
}
