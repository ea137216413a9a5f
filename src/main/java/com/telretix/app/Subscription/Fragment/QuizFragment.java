/*
 * Shows the signed-in user's quizzes as a horizontal list inside one dashboard section, and tells
 * the dashboard whether that list came back empty. onViewCreated sets up the list, the View All
 * link and an observer on the activity-scoped QuizListViewModel. Each response either fills the
 * adapter and shows the section, or clears the adapter and hides the section, and then calls
 * onLoaded with Tag_My_Quiz. onQuizClick reads mMyQuizList, so it depends on the list that the
 * last non-empty response put there.
 */
package com.telretix.app.Subscription.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.account.adapter.QuizAdapter;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.account.model.quiz.MyQuizListDatum;
import com.telretix.app.account.model.quiz.MyQuizListResponse;
import com.telretix.app.account.viewmodel.QuizListViewModel;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.home.activity.ViewAllActivity1;
import com.telretix.app.utils.AppUtils;
import com.telretix.app.utils.NetworkUtil;
import com.telretix.app.utils.PathshalUtils;
import com.telretix.app.utils.PathshalaConstants;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends Fragment implements QuizAdapter.OnQuizItemClickListener {
    /**
     * Reassigned to the response's own list on each non-empty response, and onQuizClick indexes
     * into it with the adapter position.
     */
    private List<MyQuizListDatum> mMyQuizList = new ArrayList<>();
    private QuizAdapter mQuizAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Null when built with the no-argument constructor, so the section never reports and the
     * dashboard adds no later sections after it.
     */
    LoadedBaseInterface mLoadedListener ;
    LinearLayout linearLayout;
    private TextView viewAll;
    /**
     * Set only here and never changed in this class, so the Page==1 checks pass whenever a
     * listener is present.
     */
    int Page=1;
    public QuizFragment(){

    }
    /**
     * SubscriptionDashboardFragment passes itself here so this section can continue its loading
     * chain.
     */
    public QuizFragment(LoadedBaseInterface mLoadedListener){
        this.mLoadedListener=mLoadedListener;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_1, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.home_recent_list);
        LinearLayoutManager manager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with the same empty list, and the first response later fills it
        // through addToMyQuizList.
        mQuizAdapter = new QuizAdapter(getActivity(), mMyQuizList,  new ArrayList<>(),this,true);
        mRecyclerView.setAdapter(mQuizAdapter);
        linearLayout=view.findViewById(R.id.ll_popular);
        viewAll=view.findViewById(R.id.view_all);
        TextView textView=view.findViewById(R.id.quizTitle);
        textView.setText(getResources().getString(R.string.hdr_my_quiz));

        // Scoped to the activity, not to this fragment, so the same ViewModel instance is shared
        // with other fragments of that activity and outlives this view.
        QuizListViewModel mViewModel= ViewModelProviders.of(getActivity()).get(QuizListViewModel.class);
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap does nothing. The view-all type is stored through
                // PathshalUtils before the start, so it is already in place when ViewAllActivity1
                // is created.
                if (NetworkUtil.checkNetworkStatus(getActivity())) {
                    Intent intent = new Intent(getActivity(), ViewAllActivity1.class);
                    PathshalUtils.setView_all_navigation(PathshalaConstants.TYPE_VIEW_ALL.TYPE_MY_QUIZ);
                    startActivity(intent);
                }
            }
        });
        // The observer is tied to the view's lifecycle, so it is removed when the view is
        // destroyed, and the next onViewCreated adds a new one.
        mViewModel.getMyQuizList(PathshalaApplication.getInstance().getToken(),1, 100, "")
                .observe(getViewLifecycleOwner(), new Observer<MyQuizListResponse>() {
                    @Override
                    public void onChanged(MyQuizListResponse myQuizListResponse) {
                        // A null response and an empty data list take the same path: the adapter
                        // is cleared, the section is hidden and it is reported as empty.
                        if (myQuizListResponse != null && !AppUtils.isEmpty(myQuizListResponse.getData())) {
                            // data received, add to list and notify adapter
                            mMyQuizList.clear();
                            mMyQuizList = myQuizListResponse.getData();
                            mQuizAdapter.addToMyQuizList(mMyQuizList);
                            linearLayout.setVisibility(View.VISIBLE);
                            // Since Page stays 1, this report goes out on every change the
                            // observer receives, not only the first.
                            if(Page==1&&mLoadedListener!=null){
                                mLoadedListener.onLoaded(false, SubscriptionDashboardFragment.Tag_My_Quiz);
                            }
                        } else {
                            mQuizAdapter.clearMyQuizList();
                            linearLayout.setVisibility(View.GONE);
                            if(Page==1&&mLoadedListener!=null) {
                                mLoadedListener.onLoaded(true, SubscriptionDashboardFragment.Tag_My_Quiz);
                            }
                        }
                    }
                });

    }
    @Override
    public void onQuizClick(int position) {
        Intent intent = new Intent(getActivity(), QuizIntroductionActivity.class);
        // Every extra is read from the same mMyQuizList entry, so a position past the end of that
        // list throws IndexOutOfBoundsException here.
        intent.putExtra("QUIZ_ID", mMyQuizList.get(position).getQuiz().getId());
        intent.putExtra("QUIZ_TITLE", mMyQuizList.get(position).getQuiz().getTitle());
        intent.putExtra("QUIZ_QUES", mMyQuizList.get(position).getQuiz().getMaxNumberQuestions());
        intent.putExtra("QUIZ_DURATION", mMyQuizList.get(position).getQuiz().getDuration());
        intent.putExtra("QUIZ_SCORE", mMyQuizList.get(position).getQuiz().getQuestionScore());
        intent.putExtra("QUIZ_MIN_SCORE",mMyQuizList.get(position).getQuiz().getMinScore());
        intent.putExtra("FROM_QUIZ_LIST",false);
        startActivity(intent);
    }
}
