/*
 * Shows the quizzes returned for the stored token in a list and opens a quiz's introduction screen
 * when a row is tapped. After the view is created it builds the adapter, shows the progress dialog
 * and observes the list from an activity-scoped QuizListViewModel. Each result either fills the
 * adapter and hides the no-data text, or empties the adapter and shows it, and the dialog is
 * dismissed in both cases. Taps come back through onQuizClick with a row position, which is looked
 * up in mMyQuizList.
 */
package com.telretix.app.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.account.adapter.QuizAdapter;
import com.telretix.app.account.model.quiz.MyQuizListDatum;
import com.telretix.app.account.viewmodel.QuizListViewModel;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyQuizFragment extends Fragment implements QuizAdapter.OnQuizItemClickListener {

    private RecyclerView mRecyclerView;
    private QuizAdapter mQuizAdapter;
    /**
     * Starts as the list given to the adapter; after a non-empty result it points at the
     * response's list, which onQuizClick indexes into.
     */
    private List<MyQuizListDatum> mMyQuizList = new ArrayList<>();
    private TextView mNoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_quiz, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view_quiz);
        mNoData = view.findViewById(R.id.tv_no_data);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mQuizAdapter = new QuizAdapter(getActivity(), mMyQuizList, new ArrayList<>(), this, true);
        mRecyclerView.setAdapter(mQuizAdapter);
        // Shown before the request and dismissed inside the observer, so each emitted result
        // closes it.
        PathshalaApplication.getInstance().showProgressDialog(getActivity());
        // The ViewModel is bound to the activity and the observer to this fragment's view.
        QuizListViewModel mQuizListViewModel = ViewModelProviders.of(getActivity()).get(QuizListViewModel.class);
        // The stored token is sent with the fixed arguments 1, 100 and an empty string.
        mQuizListViewModel.getMyQuizList(PathshalaApplication.getInstance().getToken(),1,100,"")
                .observe(getViewLifecycleOwner(), quizListResponse -> {
                    if (quizListResponse != null && !AppUtils.isEmpty(quizListResponse.getData())) {
                        mNoData.setVisibility(View.GONE);
                        // Empties the list object the adapter was built with before the field is
                        // re-pointed at the response data.
                        mMyQuizList.clear();

                        mMyQuizList = quizListResponse.getData();
                        mQuizAdapter.addToMyQuizList(mMyQuizList);
                    } else {
                        mQuizAdapter.clearMyQuizList();
                        mNoData.setVisibility(View.VISIBLE);
                    }
                    PathshalaApplication.getInstance().dismissProgressDialog();

                });

    }

    /**
     * Copies the tapped quiz's fields into extras for QuizIntroductionActivity, with
     * FROM_QUIZ_LIST sent as false; the position must be valid in mMyQuizList, which holds the
     * last non-empty result.
     */
    @Override
    public void onQuizClick(int position) {
        Intent intent = new Intent(getActivity(), QuizIntroductionActivity.class);
        intent.putExtra("QUIZ_ID", mMyQuizList.get(position).getQuiz().getId());
        intent.putExtra("QUIZ_TITLE", mMyQuizList.get(position).getQuiz().getTitle());
        intent.putExtra("QUIZ_QUES", mMyQuizList.get(position).getQuiz().getMaxNumberQuestions());
        intent.putExtra("QUIZ_DURATION", mMyQuizList.get(position).getQuiz().getDuration());
        intent.putExtra("QUIZ_SCORE", mMyQuizList.get(position).getQuiz().getQuestionScore());
        intent.putExtra("QUIZ_MIN_SCORE", mMyQuizList.get(position).getQuiz().getMinScore());
        intent.putExtra("FROM_QUIZ_LIST", false);

        startActivity(intent);
    }
}
