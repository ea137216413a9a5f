/*
 * Passes the token, page, count and search text to the myQuizzes call unchanged and returns
 * CommunicationManager's LiveData for it; nothing is cached between calls.
 */
package com.telretix.app.account.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.telretix.app.account.model.quiz.MyQuizListResponse;
import com.telretix.app.network.CommunicationManager;

public class QuizListViewModel extends ViewModel {

    /**
     * The user's quizzes; the LiveData gets null when the call failed.
     */
    public LiveData<MyQuizListResponse> getMyQuizList(String token, int page, int count, String search) {
        return CommunicationManager.load(CommunicationManager.getInstance().getApi().myQuizzes(token, page, count, search));
    }
}
