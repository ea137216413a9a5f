/*
 * Base for left-swipe row actions in a RecyclerView: dragging is off and onMove refuses every
 * move, so subclasses implement only onSwiped.
 */
package com.telretix.app.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A left swipe on a row; subclasses say what onSwiped does.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public SwipeToDeleteCallback(Context context) {
        // Zero disables all drag directions, and LEFT is the only swipe direction accepted.
        super(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }
}
