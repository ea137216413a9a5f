/*
 * Builds a one-list screen in code, loads the tutor's courses and, once that answer comes, the
 * tutor's quizzes, handing each to the same ViewAllAdopter. Taps come back through onClick, which
 * opens course details for a course row and the quiz introduction for any other row.
 */
package com.telretix.app.Teacher.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.multilevelview.models.RecyclerViewItem;
import com.telretix.app.Teacher.Adopter.ViewAllAdopter;
import com.telretix.app.Teacher.Model.PublishedCourseModel;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.response.details.CourseQuiz;
import com.telretix.app.ui.activity.PathshalaActivity;

import java.util.ArrayList;

/**
 * A tutor's screen (extra author_id): the tutor's published courses, then quizzes.
 */
public class TeacherScreenActivity extends PathshalaActivity implements ViewAllAdopter.OnClickViewAllListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        ViewAllAdopter adapter = new ViewAllAdopter(this, new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        // Null when the extra is missing; it is passed to both calls as is.
        String authorId = getIntent().getStringExtra("author_id");
        CommunicationManager.Api api = CommunicationManager.getInstance().getApi();
        CommunicationManager.loadList(api.tutorCourses(authorId)).observe(this, courses -> {
            if (courses != null) {
                adapter.UpdateDataList(new ArrayList<>(courses));
            }
            // Requested only inside the courses observer, so quiz rows are handed over after the
            // course rows, and even when the course list is null.
            CommunicationManager.loadList(api.tutorQuizzes(authorId)).observe(this, quizzes -> {
                if (quizzes != null) {
                    adapter.UpdateDataList(new ArrayList<>(quizzes));
                }
            });
        });
    }

    @Override
    public void onClick(RecyclerViewItem item) {
        Intent intent;
        // Every row that is not a PublishedCourseModel must be a CourseQuiz, or the cast below
        // throws ClassCastException.
        if (item instanceof PublishedCourseModel) {
            intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("CourseId", ((PublishedCourseModel) item).getId());
        } else {
            intent = new Intent(this, QuizIntroductionActivity.class);
            intent.putExtra("QUIZ_ID", ((CourseQuiz) item).getId());
            // Set together with QUIZ_ID for every quiz row.
            intent.putExtra("FROM_QUIZ_LIST", true);
        }
        startActivity(intent);
    }
}
