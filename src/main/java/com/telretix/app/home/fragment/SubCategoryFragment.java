/*
 * Shows a chosen category as a title over a plain list of its options' names. The category and the
 * quiz flag come from a view model shared across the host activity, so another screen must set
 * them before this view is created. In quiz mode the title is a formatted quizzes string, and
 * otherwise it is the bare name.
 */
package com.telretix.app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.telretix.app.R;
import com.telretix.app.home.response.category.CategoryOption;
import com.telretix.app.home.viewmodel.SubCategorySharedVM;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the category chosen in SubCategorySharedVM, under the category's name (its
 * quizzes' in quiz mode).
 */
public class SubCategoryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this is the instance another screen of the same activity
        // filled; a category still null here throws on the next line.
        SubCategorySharedVM viewModel = ViewModelProviders.of(getActivity()).get(SubCategorySharedVM.class);
        String name = viewModel.getCategory().getName();
        ((TextView) view.findViewById(R.id.tv_title)).setText(viewModel.isQuizCheck() ? getString(R.string.hdr_category_quizzes, name) : name);
        // The names are copied into strings because ArrayAdapter shows each item's toString().
        List<String> options = new ArrayList<>();
        for (CategoryOption option : viewModel.getCategory().getOptions()) {
            options.add(option.getName());
        }
        ((ListView) view.findViewById(R.id.list_options)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, options));
    }
}
