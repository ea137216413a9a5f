/*
 * Shows quiz rows from a list of MyQuizListDatum, reusing the search row layout with its price,
 * rating and share views hidden. The adapter keeps and changes the caller's list: addToMyQuizList
 * appends a page and clearMyQuizList empties it, each redrawing everything, so a search can clear
 * and refill the same list.
 */
package com.telretix.app.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.account.model.quiz.MyQuizListDatum;
import com.telretix.app.response.details.CourseQuiz;

import java.util.List;

/**
 * The user's quizzes: title and number of questions; a tap reports the row's position.
 */
public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder> {
    private final Activity activity;
    private final List<MyQuizListDatum> myQuizList;
    private final OnQuizItemClickListener listener;

    /**
     * otherQuizzes and isMyQuiz belong to lists that mix in quizzes besides the user's; the user's
     * own list leaves them empty and true.
     */
    public QuizAdapter(Activity activity, List<MyQuizListDatum> myQuizList, List<?> otherQuizzes, OnQuizItemClickListener listener, boolean isMyQuiz) {
        this.activity = activity;
        this.myQuizList = myQuizList;
        this.listener = listener;
    }

    /**
     * Appends, so loading page 2 after page 1 keeps page 1's rows above it.
     */
    public void addToMyQuizList(List<MyQuizListDatum> list) {
        myQuizList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearMyQuizList() {
        myQuizList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every datum must carry a quiz; a null one throws here.
        CourseQuiz quiz = myQuizList.get(position).getQuiz();
        holder.title.setText(quiz.getTitle());
        // The label and count are joined with a space, e.g. a label of "Questions" and 10 give
        // "Questions 10".
        holder.questions.setText(activity.getString(R.string.questions) + " " + quiz.getMaxNumberQuestions());
        // The position is read at tap time and can be RecyclerView.NO_POSITION while the row is
        // being removed, so a listener must check it before indexing.
        holder.itemView.setOnClickListener(v -> listener.onQuizClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return myQuizList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, questions;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_search_name);
            questions = view.findViewById(R.id.tv_search_description);
            ((ImageView) view.findViewById(R.id.iv_search)).setImageResource(R.drawable.ic_quiz);
            view.findViewById(R.id.tv_search_price).setVisibility(View.GONE);
            view.findViewById(R.id.rb_search_popular).setVisibility(View.GONE);
            view.findViewById(R.id.share_button).setVisibility(View.GONE);
        }
    }

    public interface OnQuizItemClickListener {
        void onQuizClick(int position);
    }
}
