/*
 * Shows the user's notifications as a paged list, 15 per page, loaded through
 * NotificationViewModel and drawn by its observers. A result for page 1 replaces the adapter's
 * rows and a result for any later page is appended to them. The page counter, mIsRequestSent and
 * stop are shared by the scroll listener, pull-to-refresh, onResume, the header buttons and the
 * delete observer. Rows are deleted either by swiping one away or by a long-press multi-select
 * mode, in which the two header icons change roles. Both routes send ids to the same view-model
 * delete call, and swipe_delete_pos tells the delete observer which route started it. Tapping a
 * row picks a target screen from the notification's channel and action, and marks the row read if
 * it is unread and the device is online.
 */
package com.telretix.app.account.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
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
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.mycourse.activity.CourseDetailedViewActivity;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.response.login.CommonBaseResponse;
import com.telretix.app.response.notification.Notification;
import com.telretix.app.response.notification.NotificationOptions;
import com.telretix.app.ui.activity.PathshalaActivity;
import com.telretix.app.utils.CircleTransform;
import com.telretix.app.utils.NetworkUtil;
import com.telretix.app.utils.SwipeToDeleteCallback;
import com.telretix.app.youtube.activity.YoutubeLiveActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the adapter's listener in onCreate, so the adapter calls back into this screen on
 * taps, long-presses and checkbox changes.
 */
public class NotificationActivity2 extends PathshalaActivity implements NotificationAdapter.OnNotificationClickListener {

    private RecyclerView mRecyclerView;
    private TextView mNoData;
    private NotificationAdapter mNotificationAdapter;
    NotificationViewModel notificationViewModel;
    Intent notify_intent = null;
    /**
     * The 1-based number of the page last requested. Setting it back to 1 before a load is what
     * makes the list observer replace the rows instead of appending to them.
     */
    int page = 1;
    /**
     * Set when a scroll request goes out and cleared by either the list observer or the error
     * observer, so only one page load from scrolling is pending at a time.
     */
    boolean mIsRequestSent;
    /**
     * Copied from the view model's IsStopped() on every list result. While it is true, reaching
     * the bottom of the list asks for no further pages.
     */
    boolean stop;
    int PerPageCount = 15;
    ImageView img_arrow_back;
    String COURSE_TYPE_PUBLISH = "PUBLISH";
    String COURSE_TYPE_ASSIGNMENT = "ASSIGNMENT";
    String NOTIFICATION_HDR_TITLE = "Notification";
    String COURSE_TYPE_LESSON = "LESSON";
    String QUIZ_TYPE_PUBLISH = "PUBLISH";

    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout swipe_to_refresh;
    TextView txtDelete, txt_actionbar_title;
    /**
     * -1 means no swipe delete is waiting for a result. Any other value is the adapter position of
     * the swiped row, kept until the delete observer handles the result.
     */
    Integer swipe_delete_pos = -1;
    RelativeLayout root_layout;
    /**
     * When true, the back arrow clears the selection instead of leaving the screen, and the
     * top-right button deletes the checked rows instead of marking all as read.
     */
    boolean isMultiSelDel = false;

    public static String NOTIFICATION_SCREEN_VIDEO_ID = "video_id";

    /**
     * Loads the next page when the list can no longer scroll
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The bottom-edge check triggers the next page; mIsRequestSent and stop hold it back so
            // no second request goes out while one is pending and none goes out once stop is set.
            if (!recyclerView.canScrollVertically(1) && !mIsRequestSent && !stop) {
                // Example: once page 1 has loaded and the user reaches the bottom, page becomes 2
                // and (2, 15) is requested. Because page is no longer 1, the observer appends the
                // result.
                page++;
                Log.d("scroll", "onScrolled: " + page);
                mIsRequestSent = true;
                notificationViewModel.loadNotificationList(page, PerPageCount);
            }
        }
    };

    /**
     * On backPress
     */
    @Override
    public void onBackPressed() {
        Intent startHomeIntent = new Intent(NotificationActivity2.this, HomeActivity.class);
        // Clearing the task starts the home screen in a fresh task, so back never returns to
        // whatever screen opened this one.
        startHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startHomeIntent);
        finish();
    }

    /**
     * On Create Activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        img_arrow_back = findViewById(R.id.icon_view);
        txtDelete = findViewById(R.id.tv_cart);
        txt_actionbar_title = findViewById(R.id.txt_actionbar_title);
        txtDelete.setBackgroundResource(R.drawable.ic_mark_all_read);
        img_arrow_back.setVisibility(View.VISIBLE);
        img_arrow_back.setImageResource(R.drawable.ic_arrow_back);

        img_arrow_back.setOnClickListener(view -> {
            // The back arrow doubles as the close button in multi-select mode, clearing the
            // selection, restoring the normal header and reloading page 1 instead of leaving.
            if (!isMultiSelDel) {
                onBackPressed();
            } else {
                // Page is reset before the load so that the reply replaces the rows rather than
                // being appended to them.
                page = 1;
                notificationViewModel.loadNotificationList(page, PerPageCount);
                isMultiSelDel = false;
                img_arrow_back.setImageResource(R.drawable.ic_arrow_back);
                // A new empty list drops every id checked during multi-select.
                mNotificationAdapter.delete_id = new ArrayList<>();
                txtDelete.setBackgroundResource(R.drawable.ic_mark_all_read);
                mNotificationAdapter.setCheckBoxVisiblity(isMultiSelDel);
                txt_actionbar_title.setText(NOTIFICATION_HDR_TITLE);
            }
        });

        // The same view is the mark-all-read icon in normal mode and the delete icon in
        // multi-select mode; the icon is swapped wherever isMultiSelDel changes.
        txtDelete.setOnClickListener(view -> {
            if (isMultiSelDel) {
                List<Integer> delete_id = mNotificationAdapter.delete_id;
                if (delete_id.size() == 0) {
                    Toast.makeText(NotificationActivity2.this, "No  item selected", Toast.LENGTH_LONG).show();
                } else {
                    // Example: checked ids 4, 9 and 12 are joined into "4,9,12" and sent as one
                    // delete. Long-press has already set swipe_delete_pos to -1, so the delete
                    // observer takes its reload branch.
                    String all_id = TextUtils.join(",", delete_id);
                    notificationViewModel.notificationDelete(all_id);
                }
            } else {
                notificationAllRead();
            }
        });

        findViewById(R.id.searchView).setVisibility(View.GONE);
        findViewById(R.id.searchImage).setVisibility(View.GONE);
        txt_actionbar_title.setVisibility(View.VISIBLE);
        txt_actionbar_title.setText(NOTIFICATION_HDR_TITLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mRecyclerView = findViewById(R.id.recycler_view_quiz);
        mNoData = findViewById(R.id.tv_no_data);
        swipe_to_refresh = findViewById(R.id.swipe_to_refresh);
        root_layout = findViewById(R.id.root_layout);

        swipe_to_refresh.setOnRefreshListener(() -> {
            // The pull spinner is hidden straight away; the reload that follows is not tied to it.
            swipe_to_refresh.setRefreshing(false);
            page = 1;
            notificationViewModel.loadNotificationList(page, PerPageCount);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty and is filled only through the list observer below.
        mNotificationAdapter = new NotificationAdapter(this, new ArrayList<>(), this);
        mRecyclerView.setAdapter(mNotificationAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        // The swipe callback reads notificationViewModel only when a row is swiped, which happens
        // after the view model is assigned below.
        enableSwipeToDeleteAndUndo();

        notificationViewModel = ViewModelProviders.of(NotificationActivity2.this).get(NotificationViewModel.class);
        // When offline, no first page is sent; the observers below are registered either way.
        if (NetworkUtil.checkNetworkStatus(NotificationActivity2.this)) {
            PathshalaApplication.getInstance().showProgressDialog(NotificationActivity2.this);
            notificationViewModel.loadNotificationList(page, PerPageCount);
        }

        // Page is read when the result arrives, not when it was requested, so a reset to 1 in the
        // meantime makes even a later-page result replace the list.
        notificationViewModel.getNotificationList().observe(NotificationActivity2.this, notifications -> {
            mIsRequestSent = false;
            PathshalaApplication.getInstance().dismissProgressDialog();
            mNoData.setVisibility(View.GONE);
            txtDelete.setVisibility(View.VISIBLE);
            stop = notificationViewModel.IsStopped();
            if (page == 1)
                mNotificationAdapter.updateNotificationList(notifications);
            else
                mNotificationAdapter.AddNotificationList(notifications);
        });

        // The empty-state text is shown only when there are no rows at all; a failed load of a
        // later page leaves the rows already shown.
        notificationViewModel.getNotificationError().observe(NotificationActivity2.this, error -> {
            mIsRequestSent = false;
            PathshalaApplication.getInstance().dismissProgressDialog();
            if ((mNotificationAdapter != null)
                    && (mNotificationAdapter.getItemCount() == 0)) {
                mNoData.setVisibility(View.VISIBLE);
                txtDelete.setVisibility(View.GONE);

            }
        });

        notificationViewModel.getNotificationDelete().observe(NotificationActivity2.this,
                isDelete -> {
                    // The same observer serves both delete routes: a swipe leaves a position in
                    // swipe_delete_pos, while multi-select leaves -1.
                    if (isDelete) {
                        if (swipe_delete_pos != -1) {
                            // A successful swipe delete removes just that row locally, with no
                            // reload.
                            mNotificationAdapter.removeItem(swipe_delete_pos);
                            swipe_delete_pos = -1;
                        } else {
                            // A successful multi-select delete leaves selection mode, restores the
                            // normal header and icons, and reloads from page 1.
                            page = 1;
                            isMultiSelDel = false;
                            img_arrow_back.setImageResource(R.drawable.ic_arrow_back);
                            txtDelete.setBackgroundResource(R.drawable.ic_mark_all_read);
                            mNotificationAdapter.delete_id = new ArrayList<>();
                            txt_actionbar_title.setText(NOTIFICATION_HDR_TITLE);
                            mNotificationAdapter.setCheckBoxVisiblity(isMultiSelDel);
                            notificationViewModel.loadNotificationList(page, PerPageCount);
                        }
                    } else {
                        if (swipe_delete_pos != -1) {
                            // Redrawing the swiped position brings the row back into view after
                            // the swipe, since it was never removed.
                            mNotificationAdapter.notifyItemChanged(swipe_delete_pos);
                            swipe_delete_pos = -1;
                        }
                        Toast.makeText(NotificationActivity2.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the adapter is still empty, so this does not repeat
        // onCreate's request. Later resumes refresh page 1.
        if ((mNotificationAdapter != null)
                && (mNotificationAdapter.getItemCount() > 0)) {
            page = 1;
            notificationViewModel.loadNotificationList(page, PerPageCount);
        }
    }

    @Override
    public void onNotificationClick(Notification notification) {
        // The channel is matched in lower case. The "general" and "chat" channels build no intent,
        // so tapping them only marks them read. Any channel not listed opens the home screen.
        NotificationOptions notify_options = notification.getNotify_options();
        // Cleared so that an intent built by an earlier tap is never started again.
        notify_intent = null;
        switch (notify_options.getChannel().toLowerCase()) {
            case "general":
                break;
            case "course":
                // Course actions are compared case-sensitively against upper-case constants. An
                // action that matches none of them leaves notify_intent null, and no screen opens.
                if (notify_options.getAction().equals(COURSE_TYPE_PUBLISH)) {
                    notify_intent = new Intent(NotificationActivity2.this, CourseDetailActivity.class);
                    notify_intent.putExtra("CourseId", notify_options.getCourseId());
                } else if (notify_options.getAction().equals(COURSE_TYPE_LESSON)) {
                    notify_intent = new Intent(NotificationActivity2.this, CourseDetailedViewActivity.class);
                    notify_intent.putExtra("CourseId", notify_options.getCourseId());
                    notify_intent.putExtra("videoId", notify_options.getVideo_id());
                } else if (notify_options.getAction().equals(COURSE_TYPE_ASSIGNMENT)) {
                    notify_intent = new Intent(NotificationActivity2.this, CourseDetailedViewActivity.class);
                    notify_intent.putExtra("CourseId", notify_options.getCourseId());
                    notify_intent.putExtra("assignmentId", notify_options.getAssignment_id());
                    notify_intent.putExtra("topicId", notify_options.getTopic_id());
                }
                break;
            case "quiz":
                notify_intent = new Intent(NotificationActivity2.this, QuizIntroductionActivity.class);
                notify_intent.putExtra("QUIZ_ID", notify_options.getQuizId());
                notify_intent.putExtra("FROM_QUIZ_LIST", true);
                break;
            case "teacher":
                notify_intent = new Intent(NotificationActivity2.this, TeacherScreenActivity.class);
                notify_intent.putExtra("author_id", notify_options.getTutor_id());
                notify_intent.putExtra("FROM_QUIZ_LIST", true);
                break;
            case "chat":
                break;
            case "youtube_live":
                notify_intent = new Intent(NotificationActivity2.this, YoutubeLiveActivity.class);
                notify_intent.putExtra("CHANNEL_ID", notify_options.getChannel_id());
                notify_intent.putExtra("VIDEO_NOTIFICATION_ID", notify_options.getVideo_id());
                notify_intent.putExtra("notification_scrn", true);
                break;
            case "tutor":
                // Unlike the course branch, tutor actions are compared ignoring case, so
                // "PROMO_COURSE" also matches.
                if (notification.getNotify_options().getAction()
                        .equalsIgnoreCase("promo_course")) {
                    notify_intent = new Intent(NotificationActivity2.this, CourseDetailActivity.class);
                    // The course id goes through Integer.valueOf, so this extra is stored as an
                    // Integer.
                    notify_intent.putExtra("CourseId", Integer.valueOf(notification.getNotify_options().getCourseId()));
                } else if (notification.getNotify_options().getAction()
                        .equalsIgnoreCase("promo_quiz")) {
                    notify_intent = new Intent(NotificationActivity2.this, QuizIntroductionActivity.class);
                    notify_intent.putExtra("QUIZ_ID", Integer.valueOf(notification.getNotify_options().getQuizId()));
                    notify_intent.putExtra("FROM_QUIZ_LIST", true);
                }
                break;
            default:
                notify_intent = new Intent(NotificationActivity2.this, HomeActivity.class);
                break;
        }

        // The read call is sent only for unread rows and only when online. Navigation below
        // happens either way.
        if ((notification.getRead() == 0) && NetworkUtil.checkNetworkStatus(NotificationActivity2.this)) {
            notificationViewModel.notificationRead(notification.getNotify_id());
        }

        if (notify_intent != null)
            startActivity(notify_intent);
    }

    @Override
    public void notification_onlongclicked() {

        // Resetting swipe_delete_pos makes the delete observer treat the next successful delete as
        // a multi-select delete and reload.
        isMultiSelDel = true;
        swipe_delete_pos = -1;
        img_arrow_back.setImageResource(R.drawable.ic_close);
        txtDelete.setVisibility(View.VISIBLE);
        txtDelete.setBackgroundResource(R.drawable.ic_action_delete);

        // The title starts at zero, and onChecked updates it as boxes are ticked.
        txt_actionbar_title.setText("0 item selected");
    }

    @Override
    public void onChecked() {
        // Example: with three ids checked, the title reads "3 item selected".
        txt_actionbar_title.setText(String.format(Locale.getDefault(), "%d item selected", mNotificationAdapter.delete_id.size()));
    }

    /**
     * Delete Item On Swipe
     */
    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

                // The position is taken before any change to the list, and the same position is
                // later used to remove or redraw the row.
                int position = viewHolder.getAdapterPosition();

                // The row is not removed here; it is removed when the delete result reports
                // success, and shown again when it reports failure.
                swipe_delete_pos = position;
                // A single id is sent as a string through the same delete call that multi-select
                // uses with a comma-joined list.
                notificationViewModel.notificationDelete(String.valueOf(mNotificationAdapter.getData(position).getNotify_id()));

            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        // Attaching the helper is what turns on swipe gestures for the list's rows.
        itemTouchhelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Mark All Read
     */
    public void notificationAllRead() {
        // Goes straight to CommunicationManager instead of the view model. If no call is returned,
        // nothing is sent and the user gets no message.
        Call<CommonBaseResponse> call = CommunicationManager.getInstance().notification_mark_all_read();
        if (call != null)
            call.enqueue(new Callback<CommonBaseResponse>() {
                @Override
                public void onResponse(Call<CommonBaseResponse> call, Response<CommonBaseResponse> response) {
                    CommonBaseResponse commonBaseResponse = response.body();
                    // Status is checked ignoring case. On success the list reloads from page 1 so
                    // that read states refresh.
                    if ((commonBaseResponse != null) && (commonBaseResponse.getStatus().equalsIgnoreCase("success"))) {
                        page = 1;
                        notificationViewModel.loadNotificationList(page, PerPageCount);
                    } else if ((commonBaseResponse != null)
                            && (commonBaseResponse.getResponse() != null)) {
                        // A non-success reply shows the server's message only when one is present;
                        // a null body shows nothing.
                        Toast.makeText(NotificationActivity2.this, commonBaseResponse.getResponse().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonBaseResponse> call, Throwable t) {
                    Log.e("Notification", "Fail");
                    // Network or conversion failures only log and show a generic toast; the list
                    // is left unchanged.
                    Toast.makeText(NotificationActivity2.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Builds a notification with a custom layout, fixed headline and message text and two remote
     * images, creates its channel on Android O and later, and posts it with id 0.
     */
    private void testNoty() {


        RemoteViews remoteViews = new RemoteViews(getPackageName(),  R.layout.notification_small);

        remoteViews.setTextViewText(R.id.notificationHeadline,"title");
        remoteViews.setTextViewText(R.id.notificationMessage,"description");

        android.app.Notification notification = new NotificationCompat.Builder(this, "lol")
                .setSmallIcon(R.drawable.ic_logo)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setShowWhen(true)
                .setAutoCancel(true)
                .build();

        // The image loads are queued on the main looper. When this method runs on the main thread,
        // they therefore start only after notify below has shown the notification without images.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // This into() overload takes the notification and the id 0, so when an image arrives
            // Picasso sets it in the content view and posts notification 0 again.
            Picasso.get()
                    .load("https://media.example/e2e/images/banners/9501589008270.jpeg")
                    .resize(100, 100)
                    .placeholder(R.drawable.ic_profile_circle)
                    .transform(new CircleTransform(true))
                    .into(notification.contentView, R.id.notification_image, 0, notification);

            Picasso.get()
                    .load("https://media.example/e2e/images/banners/9501589008270.jpeg")
                    .resize(100, 100)
                    .placeholder(R.drawable.ic_logo)
                    .into(notification.contentView, R.id.basic_image, 0, notification);
        });

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on API 26 and later. NotificationCompat ignores the builder's
        // channel id on older releases, so the channel is created only here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("lol", "all", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(notificationChannel);
        }
            // The id 0 matches the id given to Picasso, so each image load replaces this same
            // notification rather than adding a new one.
            notificationManager.notify(0, notification);

    }
}
