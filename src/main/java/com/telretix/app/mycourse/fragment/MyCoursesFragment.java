/*
 * Fills a dashboard section with the user's courses. It sets up the shared section layout with a
 * horizontal list, loads the courses from the server, and opens the course detail screen for a
 * tapped course. When the load finishes, the section is shown only if courses came back, and the
 * optional listener is told whether the list was empty, under the course tag.
 */
package com.telretix.app.mycourse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.Subscription.Fragment.LoadedBaseInterface;
import com.telretix.app.Subscription.Fragment.SubscriptionDashboardFragment;
import com.telretix.app.Teacher.Adopter.ViewAllAdopter;
import com.telretix.app.Teacher.Model.PublishedCourseModel;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.utils.AppUtils;

import java.util.ArrayList;

/**
 * The dashboard's first section: the user's courses as a horizontal list. Reports under
 * Tag_Course.
 */
public class MyCoursesFragment extends Fragment {
    /**
     * Null when the no-argument constructor was used, and then nothing is reported.
     */
    private LoadedBaseInterface mLoadedListener;

    /**
     * Used when the framework recreates the fragment, and it leaves the listener null.
     */
    public MyCoursesFragment() {
    }

    public MyCoursesFragment(LoadedBaseInterface mLoadedListener) {
        this.mLoadedListener = mLoadedListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = sectionList(view, R.string.hdr_my_courses);
        // The adapter starts empty and is attached before loading. A tap casts the item to
        // PublishedCourseModel, so the adapter must hold only those, and passes its id to the
        // detail screen.
        ViewAllAdopter adapter = new ViewAllAdopter(getActivity(), new ArrayList<>(), item -> {
            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra("CourseId", ((PublishedCourseModel) item).getId());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
        // Observed with the view's lifecycle, so a result that arrives after the view is destroyed
        // is dropped; a failed call arrives as null.
        CommunicationManager.loadList(CommunicationManager.getInstance().getApi().myCourses()).observe(getViewLifecycleOwner(), courses -> {
            // A null list (a failed call) and an empty list both count as empty; the adapter is
            // then left untouched and the section is hidden.
            boolean isEmpty = AppUtils.isEmpty(courses);
            if (!isEmpty) {
                adapter.UpdateDataList(new ArrayList<>(courses));
            }
            view.findViewById(R.id.ll_popular).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (mLoadedListener != null) {
                mLoadedListener.onLoaded(isEmpty, SubscriptionDashboardFragment.Tag_Course);
            }
        });
    }

    /**
     * Sets up a dashboard section on fragment_quiz_1: its title, no View All, and its list laid out
     * horizontally, which it returns.
     */
    public static RecyclerView sectionList(View view, int title) {
        ((TextView) view.findViewById(R.id.quizTitle)).setText(title);
        view.findViewById(R.id.view_all).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.home_recent_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return recyclerView;
    }
}
