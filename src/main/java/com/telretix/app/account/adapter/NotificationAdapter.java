/*
 * Binds a list of Notification rows into a RecyclerView and runs a selection mode for picking
 * notifications to delete. The adapter keeps the caller's list reference, and its update, add,
 * remove and clear calls change that list in place before notifying the recycler. A long press
 * turns selection mode on, which swaps each row's unread dot for a checkbox. Pressing checkboxes
 * or calling setAllChecked fills the public delete_id list and reports through onChecked, and
 * setCheckBoxVisiblity(false) ends the mode and empties the selection. Plain taps reach
 * onNotificationClick only outside selection mode.
 */
package com.telretix.app.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telretix.app.R;
import com.telretix.app.response.notification.Notification;
import com.telretix.app.response.notification.NotificationOptions;
import com.telretix.app.utils.AppUtils;
import com.telretix.app.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Notify ids of the checked rows, read by the caller; filled by checkbox presses and
     * setAllChecked, and emptied when selection mode ends.
     */
    public ArrayList<Integer> delete_id = new ArrayList<>();
    private Context mContext;
    private List<Notification> mNotificationList;
    /**
     * True while selection mode is on; every bind reads it, so a change needs notifyDataSetChanged
     * to redraw the visible rows.
     */
    private boolean chkBox_visible=false;
    private OnNotificationClickListener mOnNotificationClickListener;


    public NotificationAdapter(Context mContext, List<Notification> mNotificationList, OnNotificationClickListener onNotificationClickListener) {
        this.mContext = mContext;
        this.mNotificationList = mNotificationList;
        this.mOnNotificationClickListener = onNotificationClickListener;
    }

    /**
     * Empties and refills the held list itself, so the list object given to the constructor ends
     * up with the new contents.
     */
    public void updateNotificationList(List<Notification> notificationList) {
        mNotificationList.clear();
        mNotificationList.addAll(notificationList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, then redraws all rows rather than only the new range.
     */
    public void AddNotificationList(List<Notification> notificationList){
        mNotificationList.addAll(notificationList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.row_item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    /**
     * Fills one row from its notification's options; the checkbox listener is attached on every
     * bind and captures this position.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        Log.i("mNotificationList", mNotificationList.get(position).toString());
        NotificationOptions notify_options = mNotificationList.get(position).getNotify_options();
        holder.textTitle.setText(notify_options.getTitle());

        holder.textDescription.setText(notify_options.getDescription());
        //#####  CREATED TIME  ######
        String createdAt = DateFormatUtil.getTimeCreated(mNotificationList.get(position).getCreated_at());
        holder.txt_created_at.setText(createdAt);
        holder.txtNotification_type.setText("  "+notify_options.getChannel()+"  ");

        // In selection mode the dot is hidden and the checkbox mirrors the model's checked flag;
        // outside it the checkbox is INVISIBLE, keeping its layout space, and the green dot shows
        // only when getRead() is not 1, e.g. read 0 shows it and read 1 hides it.
        if(chkBox_visible){
            holder.chkBox.setVisibility(View.VISIBLE);
            holder.txtDots.setVisibility(View.GONE);
            holder.chkBox.setChecked(mNotificationList.get(position).isChecked());
        }
        else{
            holder.chkBox.setVisibility(View.INVISIBLE);
            if (mNotificationList.get(position).getRead()==1){
                holder.txtDots.setVisibility(View.GONE);
            }else{
                holder.txtDots.setImageResource(R.drawable.ic_dot_green);
                holder.txtDots.setVisibility(View.VISIBLE);
            }
        }

        holder.chkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Notification model;
            // isPressed is true only for a touch by the user, so setChecked calls made while
            // binding leave delete_id unchanged.
            if (buttonView.isPressed()) {
                model = mNotificationList.get(position);
                if (!isChecked) {
                    // Finds the id's position in delete_id and removes by that index, e.g. with
                    // delete_id [5, 9, 12], unchecking 9 stops at index 1 and removes 9.
                    int index=-1;
                    for (Integer id:delete_id) {
                        ++index;
                        if (id.equals(model.getNotify_id())) {
                            break;
                        }
                    }
                    delete_id.remove(index);
                    model.setChecked(false);
                } else {
                    delete_id.add(model.getNotify_id());
                    model.setChecked(true);
                }
                // The listener is told after delete_id and the model change, so it sees the
                // updated selection.
                mOnNotificationClickListener.onChecked();
                mNotificationList.set(position, model);
            }
        });

        // A long press only starts selection mode; returning true consumes it, while in selection
        // mode false lets the press pass on.
        holder.itemView.setOnLongClickListener(view -> {
            if (!chkBox_visible){
                setCheckBoxVisiblity(true);
                mOnNotificationClickListener.notification_onlongclicked();
                return true;
            }
            return false;
        });


        // The banner image is shown only when its URL is not empty, with the logo as placeholder
        // and error image.
        if (AppUtils.isEmpty(notify_options.getImage_url())){
            holder.basicImage.setVisibility(View.GONE);
        }else {
            holder.basicImage.setVisibility(View.VISIBLE);
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.placeholder(R.drawable.ic_logo)
                    .error(R.drawable.ic_logo)
                    .dontAnimate();
            Glide.with(mContext)
                    .applyDefaultRequestOptions(requestOptions1)
                    .load(notify_options.getImage_url())
                    .into(holder.basicImage);
        }

        // The notification image is always requested, falling back to the profile circle while
        // loading or on error.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_profile_circle)
                .error(R.drawable.ic_profile_circle)
                .dontAnimate();

        Glide.with(mContext)
                .applyDefaultRequestOptions(requestOptions)
                .load(notify_options.getNotification_image_url())
                .into(holder.notificationImage);


    }


    /**
     * Marks every row and adds each id not already in delete_id, so calling it twice adds no
     * duplicates.
     */
    public void setAllChecked(){
        for (Notification value:mNotificationList){
            value.setChecked(true);
            if (!delete_id.contains(value.getNotify_id())){
                delete_id.add(value.getNotify_id());
            }
        }
        mOnNotificationClickListener.onChecked();
        notifyDataSetChanged();
    }

    public void clear() {
        mNotificationList.clear();
        notifyDataSetChanged();
    }

    private int getImage(String imageName) {
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * The id equals the position, so an id does not follow its notification when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public Notification getData(int position) {
        return mNotificationList.get(position);
    }


    public List<Notification> getListAll(){
        return mNotificationList;
    }

    /**
     * Each position is its own view type, so the recycler reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Animates one removal; rows after it shift up one position.
     */
    public void removeItem(int position) {
        mNotificationList.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(Notification notification, int position) {
        mNotificationList.set(position, notification);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    /**
     * Turning the mode off clears every checked flag and delete_id first, so a later selection
     * starts empty; turning it on keeps existing marks.
     */
    public void setCheckBoxVisiblity(boolean visiblity){
        if (!visiblity){
            for (Notification data:mNotificationList) {
                data.setChecked(false);
            }
            delete_id.clear();
        }
        chkBox_visible = visiblity;
        notifyDataSetChanged();
    }



    /**
     * Caches a row's views once and routes a tap on the row to the listener.
     */
    protected class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textTitle, textDescription,txtNotification_type,txt_created_at;
        ImageView basicImage,txtDots,notificationImage;
        ConstraintLayout notification_contr;
        CheckBox chkBox;

        public NotificationViewHolder(View v) {
            super(v);
            textTitle = v.findViewById(R.id.txt_notify_title);
            textDescription = v.findViewById(R.id.txt_second_title);
            basicImage = v.findViewById(R.id.basic_image);
            notificationImage = v.findViewById(R.id.notification_image);
            txtDots = v.findViewById(R.id.txt_dots);
            txt_created_at = v.findViewById(R.id.txt_time);
            notification_contr = v.findViewById(R.id.notification_contr);
            chkBox = v.findViewById(R.id.chkBox);
            txtNotification_type = v.findViewById(R.id.txt_notify_type);
            // Raised above the row's sibling views so the type label and checkbox draw on top.
            txtNotification_type.bringToFront();
            chkBox.bringToFront();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored in selection mode, where the checkbox takes input, and when no
            // listener was given.
            if (mOnNotificationClickListener != null && !chkBox_visible) {
                mOnNotificationClickListener.onNotificationClick(mNotificationList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Callbacks for entering selection mode, opening a notification, and a change in the checked
     * set.
     */
    public interface OnNotificationClickListener {
        void notification_onlongclicked();
        void onNotificationClick(Notification notification);
        void onChecked();

    }

}
