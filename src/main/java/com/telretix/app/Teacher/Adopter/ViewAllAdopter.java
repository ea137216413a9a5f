/*
 * Binds a mixed list of items into search-style rows. Published courses show their name, a price
 * or "Free", and a course image. Quizzes show their title, a questions line with the duration, and
 * either a bundled quiz icon or a loaded image, as a remote config flag decides. Both kinds get a
 * share button that, when the network is up, asks a dynamic link presenter to build a link and
 * shows a progress dialog, so the hosting context must be both an Activity and a
 * DynamicLinkListener. Row taps hand the item at the tapped position to OnClickViewAllListener,
 * and UpdateDataList and ClearAllList change the stored list in place.
 */
package com.telretix.app.Teacher.Adopter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.multilevelview.models.RecyclerViewItem;
import com.telretix.app.R;
import com.telretix.app.Teacher.Model.PublishedCourseModel;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.dynamicLink.DynamicLinkListener;
import com.telretix.app.dynamicLink.DynamicLinkPresenter;
import com.telretix.app.dynamicLink.DynamicLinkUtil;
import com.telretix.app.remoteConfig.RemoteConfig;
import com.telretix.app.response.details.CourseQuiz;
import com.telretix.app.utils.NetworkUtil;

import java.util.List;

public class ViewAllAdopter extends RecyclerView.Adapter<ViewAllAdopter.viewHolder> {

    /**
     * Used for inflating rows, reading strings and drawables and loading images, and cast to
     * Activity and DynamicLinkListener when a share button is tapped.
     */
    private Context context;
    /**
     * The caller's list object itself is kept, so appends and clears made through this adapter
     * also change the list the caller passed in.
     */
    private List<RecyclerViewItem> list;
    private OnClickViewAllListener listerner;

    public ViewAllAdopter(Context context, List<RecyclerViewItem> list, OnClickViewAllListener listerner) {
        this.context = context;
        this.list = list;
        this.listerner = listerner;
    }

    @NonNull
    @Override
    public ViewAllAdopter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewAllAdopter.viewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_search, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewAllAdopter.viewHolder holder, int position) {
        // An item that is neither a PublishedCourseModel nor a CourseQuiz binds nothing, so the
        // row keeps whatever the recycled holder last showed.
        RecyclerViewItem multiLevelModel = list.get(position);
        if (multiLevelModel instanceof PublishedCourseModel) {
            PublishedCourseModel publishedCourseModel = (PublishedCourseModel) multiLevelModel;
            holder.textTitle.setText(publishedCourseModel.getCourseName());
            // Visibility is set on every bind in both branches because a holder can be reused
            // between course rows and quiz rows.
            holder.textSubtitle.setVisibility(View.GONE);
            holder.textBookMark.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.VISIBLE);
            // Only the exact lowercase value "paid" shows a price. For example, an amount of 499
            // shows the rupee symbol followed by 499, and any other mode shows "Free".
            if (publishedCourseModel.getPaymentMode().equals("paid")) {
                holder.textBookMark.setText(context.getString(R.string.rupee_symbol) + publishedCourseModel.getAmount());
            } else {
                holder.textBookMark.setText("Free");
            }
            holder.textSubtitle.setBackground(context.getResources().getDrawable(R.drawable.bg_search));
            // The listener is replaced on each bind so that it captures the course of the row now
            // bound, not the one from an earlier bind.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the network check fails, the tap does nothing.
                    if (NetworkUtil.checkNetworkStatus(context)) {
                        DynamicLinkPresenter dynamicLinkPresenter = new DynamicLinkUtil();
                        dynamicLinkPresenter.Initialise((DynamicLinkListener) context);
                        dynamicLinkPresenter.SetCourseDetailUrl(publishedCourseModel.getId().toString());
                        dynamicLinkPresenter.GenerateDynamicLink();
                        PathshalaApplication.getInstance().showProgressDialog((Activity) context);
                    }
                }
            });
            // The image name from the model is appended to a fixed course image base path.
            Glide.with(context).load("https://media.example/prod/images/courses/" + publishedCourseModel.getImage()).into(holder.picture);
        } else if (multiLevelModel instanceof CourseQuiz) {
            CourseQuiz quiz = (CourseQuiz) multiLevelModel;
            holder.textTitle.setText(quiz.getTitle());
            // Built from the localized "questions" label, a space and the quiz duration value.
            holder.textSubtitle.setText(context.getText(R.string.questions) + " " + quiz.getDuration());
            holder.textSubtitle.setVisibility(View.VISIBLE);
            holder.textBookMark.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtil.checkNetworkStatus(context)) {
                        DynamicLinkPresenter dynamicLinkPresenter = new DynamicLinkUtil();
                        dynamicLinkPresenter.Initialise((DynamicLinkListener) context);
                        // The share flow is the same as for courses, but the presenter is given a
                        // quiz URL built from the quiz id.
                        dynamicLinkPresenter.SetQuizUrl(quiz.getId().toString());
                        dynamicLinkPresenter.GenerateDynamicLink();
                        PathshalaApplication.getInstance().showProgressDialog((Activity) context);
                    }
                }
            });
            // When the remote flag is set, the bundled quiz icon is used and no network image is
            // loaded.
            if (RemoteConfig.getSet_default_quiz_image()) {
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quiz));
            } else {
                Glide.with(context).load("https://media.example/prod/images/quizzes/" + quiz.getImage()).into(holder.picture);
            }
        }
    }

    /**
     * Appends rather than replaces, so pages build up in order. The logged size is that of the
     * incoming batch, and the whole list is redrawn.
     */
    public void UpdateDataList(List<RecyclerViewItem> list) {
        this.list.addAll(list);
        Log.d("scroll", "UpdateDataList: " + list.size());
        notifyDataSetChanged();
    }

    /**
     * After the clear, the logged size is always 0.
     */
    public void ClearAllList() {
        this.list.clear();
        Log.d("scroll", "UpdateDataList: " + list.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the title, subtitle, picture, price and share views are looked up. The other fields
     * stay null, and the rating bar is hidden once, when the holder is created.
     */
    public class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, textSerialNumber, textTitle, textSubtitle, textBookMark;
        LinearLayout titleLayout;
        ImageView isPlaying, download, picture;
        RatingBar ratingBar;
        TextView shareButton;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.tv_search_name);
            textSubtitle = itemView.findViewById(R.id.tv_search_description);
            picture = itemView.findViewById(R.id.iv_search);
            textBookMark = itemView.findViewById(R.id.tv_search_price);
            ratingBar = itemView.findViewById(R.id.rb_search_popular);
            ratingBar.setVisibility(View.GONE);
            shareButton = itemView.findViewById(R.id.share_button);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks the item up by the adapter position at tap time, so it follows inserts and
            // removals made since the bind.
            listerner.onClick(list.get(getAdapterPosition()));
        }
    }

    /**
     * Implemented by the host to react when a whole row is tapped.
     */
    public interface OnClickViewAllListener {

        void onClick(RecyclerViewItem item);
    }
}
