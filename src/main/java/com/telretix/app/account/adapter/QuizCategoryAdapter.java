/*
 * Holds the caller's category list and replaces its contents in addToList; each bound row shows
 * the category's name and reports the category object, not its position, on a tap.
 */
package com.telretix.app.account.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.home.response.category.CategoryResponse;

import java.util.List;

/**
 * Category rows by name; a tap hands the category to the listener.
 */
public class QuizCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CategoryResponse> categories;
    private final HomeCategoryListener listener;

    public QuizCategoryAdapter(List<CategoryResponse> categories, HomeCategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * The rows become these categories; a screen whose view is made again hands the whole list
     * over again.
     */
    public void addToList(List<CategoryResponse> list) {
        // Clearing first keeps a re-sent full list from showing every category twice.
        categories.clear();
        categories.addAll(list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_1 is a single TextView, which is what makes the cast in
        // onBindViewHolder valid; the anonymous subclass is needed because RecyclerView.ViewHolder
        // is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryResponse category = categories.get(position);
        ((TextView) holder.itemView).setText(category.getName());
        // The category captured at bind time is passed, so the tap needs no lookup.
        holder.itemView.setOnClickListener(v -> listener.onHomeCategoryTapped(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface HomeCategoryListener {
        void onHomeCategoryTapped(CategoryResponse categoryResponse);
    }
}
