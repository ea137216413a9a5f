/*
 * Shows the user's notifications in a paged list driven by NotificationViewModel, 15 per page.
 * Page 1 replaces the adapter data and later pages append. A new page is requested when the list
 * hits the bottom, unless a request is pending or the view model reports the end. A row can be
 * opened, which marks it read and routes by channel to a matching screen; swiped to delete it
 * alone; or long-pressed to enter multi-select, where the header button changes from mark-all-read
 * to deleting the checked ids. The page counter and the mIsRequestSent, stop, swipe_delete_pos and
 * isMultiSelDel flags are shared between scroll, swipe, click and LiveData observer callbacks, and
 * the observers reset them when results arrive.
 */
package com.telretix.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telretix.app.R;
import com.telretix.app.Teacher.Activity.TeacherScreenActivity;
import com.telretix.app.account.adapter.NotificationAdapter;
import com.telretix.app.account.viewmodel.NotificationViewModel;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.forum.activities.FeedActivity;
import com.telretix.app.forum.activities.FeedCommentActivity;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.mycourse.activity.CourseDetailedViewActivity;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.response.login.CommonBaseResponse;
import com.telretix.app.response.notification.Notification;
import com.telretix.app.response.notification.NotificationOptions;
import com.telretix.app.ui.activity.PathshalaActivity;
import com.telretix.app.utils.NetworkUtil;
import com.telretix.app.utils.SwipeToDeleteCallback;
import com.telretix.app.youtube.activity.YoutubeLiveActivity;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the adapter's listener for row clicks, long clicks and checkbox changes.
 */
public class NotificationActivity extends PathshalaActivity implements NotificationAdapter.OnNotificationClickListener {

    private ImageView img_arrow_back, selectAll;
    private TextView txt_actionbar_title, mNoData, txtDelete;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipe_to_refresh;
    /**
     * Reset to null on every click, so a channel or action that builds no intent opens nothing.
     */
    private Intent notify_intent = null;
    private String NOTIFICATION_HDR_TITLE = "Notification";
    private NotificationAdapter mNotificationAdapter;
    private NotificationViewModel notificationViewModel;
    /**
     * Starts as true, so scrolling cannot request page 2 before the first page has arrived. It is
     * set back to false only by the list and error observers.
     */
    private boolean mIsRequestSent = true;
    /**
     * page counts from 1 and is raised by one for each scroll load. PerPageCount is the page size
     * sent with every load.
     */
    private int page = 1, PerPageCount = 15;
    private String COURSE_TYPE_PUBLISH = "PUBLISH";
    private String COURSE_TYPE_ASSIGNMENT = "ASSIGNMENT";
    private String COURSE_TYPE_LESSON = "LESSON";
    private String QUIZ_TYPE_PUBLISH = "PUBLISH";
    /**
     * -1 means no swipe delete is pending. Otherwise it holds the adapter position of the swiped
     * row, which tells the delete observer whether a result came from a swipe or from a
     * multi-select delete.
     */
    private Integer swipe_delete_pos = -1;
    /**
     * True while the checkbox selection mode is active. It switches the roles of the back arrow
     * and the header button.
     */
    private boolean isMultiSelDel=false;
    /**
     * Copied from the view model after each list result. While it is true, scrolling to the bottom
     * requests no more pages.
     */
    private boolean stop;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Extra key string exposed for other classes to use.
     */
    public static String NOTIFICATION_SCREEN_VIDEO_ID = "video_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Views must be found before the recycler, swipe handler and listeners use them, and the
        // view model must exist before any listener can call it.
        initView();
        initRecyclerView();
        enableSwipeToDeleteAndUndo();
        initViewModel();
        // set the action listeners for click and back arrow
        img_arrow_back.setOnClickListener(v -> {
            // Outside multi-select this leaves the screen. Inside it, it discards the selection,
            // restores the normal header and reloads page 1, as the page count starts over.
            if(!isMultiSelDel) {
                onBackPressed();
            }else{
                page = 1;
                mIsRequestSent = true;
                notificationViewModel.loadNotificationList(page, PerPageCount);
                isMultiSelDel = false;
                img_arrow_back.setImageResource(R.drawable.ic_arrow_back);
                mNotificationAdapter.delete_id = new ArrayList<>();
                txtDelete.setBackgroundResource(R.drawable.ic_mark_all_read);
                selectAll.setVisibility(View.GONE);
                mNotificationAdapter.setCheckBoxVisiblity(false);
                txt_actionbar_title.setText(NOTIFICATION_HDR_TITLE);
            }
        });
        // The same header button deletes the checked rows in multi-select mode and marks all
        // notifications read otherwise.
        txtDelete.setOnClickListener(view -> {
            if(isMultiSelDel) {
                ArrayList<Integer> delete_id = mNotificationAdapter.delete_id;
                if(delete_id.size() == 0) {
                    Toast.makeText(NotificationActivity.this,"No item selected",Toast.LENGTH_LONG).show();
                    return;
            }
            // Ids are sent as one comma-separated string, for example checked ids 3, 7 and 12
            // become "3,7,12" in a single delete request.
            String notification_ids = TextUtils.join(",", delete_id);
            notificationViewModel.notificationDelete(notification_ids);
            }else {
                notificationAllRead();
            }
        });
        selectAll.setOnClickListener(view -> {
          // Marks every row as checked through the adapter.
          mNotificationAdapter.setAllChecked();
        });

        swipe_to_refresh.setOnRefreshListener(() -> {
            // The pull spinner is hidden at once. The list is then cleared and page 1 reloaded,
            // and mIsRequestSent blocks scroll paging until the result comes back.
            swipe_to_refresh.setRefreshing(false);
            mIsRequestSent = true;
            mNotificationAdapter.clear();
            page = 1;
            notificationViewModel.loadNotificationList(page, PerPageCount);
        });

    }

    // Reload the first page when returning to the screen
    @Override
    protected void onResume() {
        super.onResume();
        // An empty list, as on first start before the initial load returns, is skipped, so the
        // load sent from initViewModel is not sent twice.
        if(mNotificationAdapter != null && mNotificationAdapter.getItemCount() > 0) {
            page = 1;
            notificationViewModel.loadNotificationList(page, PerPageCount);
        }
    }

    private void initView() {
        img_arrow_back = findViewById(R.id.icon_view);
        selectAll = findViewById(R.id.selectAll);
        txtDelete=findViewById(R.id.tv_cart);
        txt_actionbar_title = findViewById(R.id.txt_actionbar_title);
        mRecyclerView = findViewById(R.id.recycler_view_quiz);
        mNoData = findViewById(R.id.tv_no_data);
        swipe_to_refresh = findViewById(R.id.swipe_to_refresh);
        txt_actionbar_title.setText(NOTIFICATION_HDR_TITLE);

    }

    // initialise the recyclerview
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list and takes this activity as its listener.
        mNotificationAdapter = new NotificationAdapter(this, new ArrayList<>(),this);
        mRecyclerView.setAdapter(mNotificationAdapter);
        // Bottom-of-list detection for paging is done by the scroll listener field defined further
        // down.
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    // get the notification list data
    private void initViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it is kept across
        // configuration changes.
        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        // The first load is sent only when the network is up at creation; the observers are
        // registered either way, so a later refresh, delete or mark-all-read shows its result.
        if(NetworkUtil.checkNetworkStatus(this)) {
            PathshalaApplication.getInstance().showProgressDialog(this);
            notificationViewModel.loadNotificationList(page, PerPageCount);
        }
        notificationViewModel.getNotificationList().observe(this, notificationList -> {
            mIsRequestSent = false;
            PathshalaApplication.getInstance().dismissProgressDialog();
            mNoData.setVisibility(View.GONE);
            txtDelete.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
            // Refreshed on every page, so paging stops as soon as the view model reports no more
            // data.
            stop = notificationViewModel.IsStopped();
            Log.d("page", "initViewModel: page count" + page);
            // For example, after two scroll loads page is 3 and the result is appended. A refresh,
            // delete or mark-all-read resets page to 1, so its result replaces the list.
            if (page == 1) {
                mNotificationAdapter.updateNotificationList(notificationList);
            } else {
                mNotificationAdapter.AddNotificationList(notificationList);
            }
            Log.d("page", "initViewModel: page count" + page + "item count " + mNotificationAdapter.getItemCount());
        });

        notificationViewModel.getNotificationError().observe(this, error -> {
            mIsRequestSent = false;
            PathshalaApplication.getInstance().dismissProgressDialog();
            // Compared case-insensitively. This clears rows left from an earlier load, so the
            // empty check below shows the no-data text and hides the header button.
            if(error.equalsIgnoreCase("no data found")) {
               mNotificationAdapter.clear();
            }
            if(mNotificationAdapter != null && mNotificationAdapter.getItemCount() == 0) {
                mNoData.setVisibility(View.VISIBLE);
                txtDelete.setVisibility(View.GONE);
            }

        });

        notificationViewModel.getNotificationDelete().observe(this, isDelete -> {
            // A false result keeps the current list, shows a swiped row again and shows a toast.
            if(isDelete) {
                // A pending swipe removes only that row. Otherwise the result came from a
                // multi-select delete, so the mode is left and page 1 is reloaded to show the
                // remaining rows.
                if(swipe_delete_pos != -1) {
                    mNotificationAdapter.removeItem(swipe_delete_pos);
                    swipe_delete_pos = -1;
                }else{
                    page = 1;
                    isMultiSelDel = false;
                    img_arrow_back.setImageResource(R.drawable.ic_arrow_back);
                    txtDelete.setBackgroundResource(R.drawable.ic_mark_all_read);
                    selectAll.setVisibility(View.GONE);
                    mNotificationAdapter.delete_id.clear();
                    txt_actionbar_title.setText(NOTIFICATION_HDR_TITLE);
                    mNotificationAdapter.setCheckBoxVisiblity(false);
                    notificationViewModel.loadNotificationList(page, PerPageCount);
                }
            }else{
                if(swipe_delete_pos != -1) {
                    mNotificationAdapter.notifyItemChanged(swipe_delete_pos);
                    swipe_delete_pos = -1;
                }
                Toast.makeText(NotificationActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
            }
        });
    }

    // Onclick action for the notification item
    @Override
    public void onNotificationClick(Notification data) {

        // Picks the target screen from the notification's channel and action, then marks the row
        // read.
        NotificationOptions option = data.getNotify_options();
        notify_intent = null;

        // The channel is lowercased, so it matches in any case. The "course" actions, however,
        // must match the uppercase constants exactly. For example, channel "Course" with action
        // "LESSON" opens the detailed course view with the course id and video id.
        switch (option.getChannel().toLowerCase()) {
            case "course":
                if (option.getAction().equals(COURSE_TYPE_PUBLISH)) {
                    notify_intent = new Intent(this, CourseDetailActivity.class);
                    notify_intent.putExtra("CourseId", option.getCourseId());
                } else if (option.getAction().equals(COURSE_TYPE_LESSON)) {
                    notify_intent = new Intent(this, CourseDetailedViewActivity.class);
                    notify_intent.putExtra("CourseId", option.getCourseId());
                    notify_intent.putExtra("videoId", option.getVideo_id());
                } else if (option.getAction().equals(COURSE_TYPE_ASSIGNMENT)) {
                    notify_intent = new Intent(this, CourseDetailedViewActivity.class);
                    notify_intent.putExtra("CourseId", option.getCourseId());
                    notify_intent.putExtra("assignmentId", option.getAssignment_id());
                    notify_intent.putExtra("topicId", option.getTopic_id());
                }
                break;
            case "quiz":
                notify_intent = new Intent(this, QuizIntroductionActivity.class);
                notify_intent.putExtra("QUIZ_ID", option.getQuizId());
                notify_intent.putExtra("FROM_QUIZ_LIST", true);
                break;
            case "teacher":
                notify_intent = new Intent(this, TeacherScreenActivity.class);
                notify_intent.putExtra("author_id", option.getTutor_id());
                notify_intent.putExtra("FROM_QUIZ_LIST", true);
                break;
            case "tutor":
                // Tutor actions match in any case, and their ids are boxed with Integer.valueOf
                // before being put in the intent.
                if (option.getAction().equalsIgnoreCase("promo_course")) {
                    notify_intent = new Intent(this, CourseDetailActivity.class);
                    notify_intent.putExtra("CourseId", Integer.valueOf(option.getCourseId()));
                } else if (option.getAction().equalsIgnoreCase("promo_quiz")) {
                    notify_intent = new Intent(this, QuizIntroductionActivity.class);
                    notify_intent.putExtra("QUIZ_ID", Integer.valueOf(option.getQuizId()));
                    notify_intent.putExtra("FROM_QUIZ_LIST", true);
                }
                break;
            case "youtube_live":
                notify_intent = new Intent(this, YoutubeLiveActivity.class);
                notify_intent.putExtra("CHANNEL_ID", option.getChannel_id());
                notify_intent.putExtra("VIDEO_NOTIFICATION_ID", option.getVideo_id());
                notify_intent.putExtra("notification_scrn", true);
                break;
            case "forum":
                // A NullPointerException while building the forum intent is swallowed.
                try {
                    // A null comment id opens the post feed. Otherwise the comment screen opens
                    // with both the post id and the comment id.
                    if (option.getCommentId() == null) {
                        notify_intent = new Intent(this, FeedActivity.class);
                        notify_intent.putExtra("post_id", option.getPostId());
                    } else {
                        notify_intent = new Intent(this, FeedCommentActivity.class);
                        notify_intent.putExtra("post_id", option.getPostId());
                        notify_intent.putExtra("comment_id", option.getCommentId());
                    }
                } catch (NullPointerException ignored) {
                }
                break;
            case "general":
                // General notifications open no screen, but they are still marked read below.
                break;
            default:
                // Any channel not listed here falls back to the home screen.
                notify_intent = new Intent(this, HomeActivity.class);
                break;
        }

        // if notification is unread then notification status is changed to read
        if (data.getRead() == 0) {
            if (NetworkUtil.checkNetworkStatus(this)) {
                notificationViewModel.notificationRead(data.getNotify_id());
            }
        }
        if (notify_intent != null) {
            startActivity(notify_intent);
        }
    }

    @Override
    public void notification_onlongclicked() {
        // Entering multi-select clears any pending swipe position, so the next delete result is
        // handled as a multi-select delete.
        isMultiSelDel = true;
        swipe_delete_pos = -1;
        img_arrow_back.setImageResource(R.drawable.ic_cancel);
        txtDelete.setVisibility(View.VISIBLE);
        txtDelete.setBackgroundResource(R.drawable.ic_action_delete);
        selectAll.setVisibility(View.VISIBLE);
        // The selection counter starts at 0 and is updated by onChecked.
        txt_actionbar_title.setText("0 item selected");
    }

    @Override
    public void onChecked() {
        // Formats with the default locale, for example "3 item selected" after three checks.
        txt_actionbar_title.setText(String.format(Locale.getDefault(),"%d item selected",mNotificationAdapter.delete_id.size()));
    }

    // Notification List Pagination
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView mRecyclerView, int dx, int dy) {
            super.onScrolled(mRecyclerView, dx, dy);
            // canScrollVertically(1) returns false once the list cannot scroll further down, that
            // is, when the bottom is reached.
            if (!mRecyclerView.canScrollVertically(1)) {
                // A pending request or a reported end of data stops further pages, so a fling at
                // the bottom sends only one request.
                if (!mIsRequestSent && !stop) {
                    page++;
                    Log.d("scroll", "onScrolled: " + page);
                    mIsRequestSent = true;
                    notificationViewModel.loadNotificationList(page, PerPageCount);
                }
            }
        }
    };

    // Enable the swipe to delete  for notification
    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The position is taken when the swipe ends and is kept for the delete observer.
                final int position = viewHolder.getAdapterPosition();
                // Only the delete request is sent here. The delete observer removes this row when
                // the result arrives.
                swipe_delete_pos = position;
                // Deletes the notification with the id of the swiped row, sent as a one-element id
                // string.
                notificationViewModel.notificationDelete(String.valueOf(mNotificationAdapter.getData(position).getNotify_id()));
            }
        };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        // Attaches the swipe handling to the notification list so rows can be swiped away.
        itemTouchhelper.attachToRecyclerView(mRecyclerView);
    }

    // mark all the notification to Read
    public void notificationAllRead() {
        // Sent straight through CommunicationManager rather than the view model. A null call means
        // no request is sent and nothing happens.
        Call<CommonBaseResponse> notification_call = CommunicationManager.getInstance().notification_mark_all_read();
        if(notification_call != null) {
            notification_call.enqueue(new Callback<CommonBaseResponse>() {
                @Override
                public void onResponse(Call<CommonBaseResponse> call, Response<CommonBaseResponse> response) {
                    CommonBaseResponse commonBaseResponse = response.body();
                    // Success reloads page 1 so the read state shows. Other responses with a body
                    // show the server message, a null body does nothing, and a failure is logged
                    // and told.
                    if(commonBaseResponse != null && commonBaseResponse.getStatus().equalsIgnoreCase("success")) {
                        // Resetting to 1 makes the list observer replace the rows rather than
                        // append them.
                        page = 1;
                        notificationViewModel.loadNotificationList(page, PerPageCount);
                    }else if(commonBaseResponse != null && commonBaseResponse.getResponse() != null) {
                        Toast.makeText(NotificationActivity.this,commonBaseResponse.getResponse().getMsg(),Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void onFailure(Call<CommonBaseResponse> call, Throwable t) {
                    // Network or parsing failures show the same generic toast used for failed
                    // deletes.
                    Log.e("Notification","Fail");
                    Toast.makeText(NotificationActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
