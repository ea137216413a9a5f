/*
 * Lists quiz categories and, when a category with options is tapped, opens SubCategoryFragment.
 * The view sets up the recycler with a QuizCategoryAdapter, shows the progress dialog and observes
 * the home categories from an activity-scoped ExploreCategoryViewModel, handing each non-empty
 * result to the adapter. A tap stores the chosen category and setQuizCheck(true) in the
 * activity-scoped SubCategorySharedVM before replacing the sections container, so the next
 * fragment can read them from the same ViewModel instance.
 */
package com.telretix.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.account.adapter.QuizCategoryAdapter;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.home.fragment.SubCategoryFragment;
import com.telretix.app.home.response.category.CategoryOption;
import com.telretix.app.home.response.category.CategoryResponse;
import com.telretix.app.home.viewmodel.ExploreCategoryViewModel;
import com.telretix.app.home.viewmodel.SubCategorySharedVM;
import com.telretix.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuizCategoryFragment extends Fragment implements QuizCategoryAdapter.HomeCategoryListener {

    private RecyclerView mRecyclerView;
    private QuizCategoryAdapter mQuizAdapter;
    private List<CategoryResponse> categoryResponses = new ArrayList<>();
    /**
     * Collects the options of every tapped category; nothing clears it, so it grows across taps.
     */
    private List<CategoryOption> mSubCategoryList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_quiz_category);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mQuizAdapter = new QuizCategoryAdapter(categoryResponses, this);
        mRecyclerView.setAdapter(mQuizAdapter);
        PathshalaApplication.getInstance().showProgressDialog(getActivity());
        // The ViewModel is scoped to the activity; the observer follows this fragment's view.
        ExploreCategoryViewModel mViewModel = ViewModelProviders.of(getActivity()).get(ExploreCategoryViewModel.class);
        mViewModel.getHomeCategory().observe(getViewLifecycleOwner(), categoryResponse -> {
            // An empty result leaves the list as it is, but the dialog is dismissed either way.
            if (!AppUtils.isEmpty(categoryResponse)) {
                mQuizAdapter.addToList(categoryResponse);
                // The whole list is redrawn after each non-empty result.
                mQuizAdapter.notifyDataSetChanged();
            }
            PathshalaApplication.getInstance().dismissProgressDialog();
        });
    }

    @Override
    public void onHomeCategoryTapped(CategoryResponse categoryResponse) {
        // A category without options does nothing, so tapping it never leaves this screen.
        if (categoryResponse.getOptions().size() > 0) {
            mSubCategoryList.addAll(categoryResponse.getOptions());
            // Set on the activity-scoped instance before the transaction, so the replacing
            // fragment can find the category when it starts.
            SubCategorySharedVM viewModel = ViewModelProviders.of(getActivity()).get(SubCategorySharedVM.class);
            viewModel.setCategory(categoryResponse);
            viewModel.setQuizCheck(true);
            // addToBackStack lets Back pop SubCategoryFragment and return to this list.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.sections_container, new SubCategoryFragment())
                    .addToBackStack("SubCategoryFragment")
                    .commit();
        }
    }
}
