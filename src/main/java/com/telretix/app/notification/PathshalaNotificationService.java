/*
 * Receives Firebase Cloud Messaging messages, shows those that pass
 * NotificationFirebaseUtil.isRequiredConditionsMet, and reports each shown message to the backend.
 * showNotification copies the data map into a RemoteMessageModel and asks buildIntent for the
 * screen to open, based on the channel, the ids and the login state. It then builds a
 * custom-layout notification, loads its images with Picasso on the main thread, and posts it.
 * callNotificationStore then sends the raw data map, retrying on failure within the static
 * retryCount budget that onMessageReceived resets. onNewToken forwards each new token to
 * NotificationFirebaseUtil for device registration.
 */
package com.telretix.app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telretix.app.OtpLogin.OtpLoginActivity;
import com.telretix.app.R;
import com.telretix.app.account.activity.NotificationActivity;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.forum.activities.FeedActivity;
import com.telretix.app.forum.activities.FeedCommentActivity;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.mycourse.activity.ChatScreenActivity;
import com.telretix.app.mycourse.activity.CourseDetailedViewActivity;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.response.login.CommonBaseResponse;
import com.telretix.app.ui.activity.SplashActivity;
import com.telretix.app.utils.AppUtils;
import com.telretix.app.utils.CircleTransform;
import com.telretix.app.youtube.activity.YoutubeLiveActivity;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PathshalaNotificationService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "channel_id";
    /**
     * Used as the channel name when the message has none, and as the visible name of every channel
     * created below.
     */
    private static final String DEFAULT_CHANNEL = "all";
    private static final String QUIZ_ID = "quiz_id";
    private static final String COURSE_ID = "course_id";
    private static final String CHANNEL_KEY = "channel";
    /**
     * Static, so one count is shared by all instances and all pending store calls. It starts at 1,
     * and a value of 4 or more stops retries.
     */
    private static int retryCount = 1;
    private CommunicationManager communicationManager;

    public PathshalaNotificationService() {
        communicationManager = CommunicationManager.getInstance();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Each incoming message resets the shared budget to 1 before its store call can run.
        retryCount = 1;
        Log.d("notification", "onMessageReceived: Data: " + remoteMessage.getData().toString());

        // Only messages that pass the filter are shown and then reported to the server.
        if(NotificationFirebaseUtil.isRequiredConditionsMet(remoteMessage)){
            showNotification(this, remoteMessage, null);
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d("token", "onNewToken: received");
        // Passing false makes PushDeviceDataToServer register the token at once, instead of first
        // checking the cached user id and unique id.
        NotificationFirebaseUtil.PushDeviceDataToServer(PathshalaNotificationService.this, CommunicationManager.getInstance(), s, false);
    }

    /**
     * Fills a RemoteMessageModel from the data map, then builds, shows and reports the
     * notification. Optional keys are copied only when present, so absent keys leave the model's
     * fields as they are.
     */
    private void showNotification(Context context, RemoteMessage remoteMessage, Intent intent1) {

        RemoteMessageModel remoteMessageModel = new RemoteMessageModel();
        String title;
        String message;

        if (remoteMessage != null) {
            remoteMessageModel.setChannelName(remoteMessage.getData().get("channel"));
            remoteMessageModel.setBatchId(remoteMessage.getData().get("batch_id"));
            if(remoteMessage.getData().get("post_id")!= null){
                remoteMessageModel.setPostId(remoteMessage.getData().get("post_id"));
            }
            if(remoteMessage.getData().get("comment_id")!= null){
                remoteMessageModel.setCommentId(remoteMessage.getData().get("comment_id"));
            }
            if (remoteMessage.getData().get("topic") != null) {
                remoteMessageModel.setTopic(remoteMessage.getData().get("topic"));
            }
            if (remoteMessage.getData().get("type") != null) {
                remoteMessageModel.setType(remoteMessage.getData().get("type"));
            }
            if (remoteMessage.getData().get("action") != null) {
                remoteMessageModel.setAction(remoteMessage.getData().get("action"));
            }
            if (remoteMessage.getData().get("notification_image_url") != null) {
                remoteMessageModel.setNotificationImageUrl(remoteMessage.getData().get("notification_image_url"));
            }
            if (remoteMessage.getData().get("image_url") != null) {
                remoteMessageModel.setBasicImageUrl(remoteMessage.getData().get("image_url"));
            }

            // A created_by that is not a number is stored as 0 instead of failing the whole
            // notification.
            if (remoteMessage.getData().get("created_by") != null) {
                try {
                    remoteMessageModel.setCreatedBy(Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("created_by"))));
                } catch (Exception e) {
                    remoteMessageModel.setCreatedBy(0);
                }
            }

            // When the message has a notification part, it supplies the title and description.
            // Otherwise they come from the "title" and "description" entries.
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
                message = remoteMessage.getNotification().getBody();
                remoteMessageModel.setTitle(title);
                remoteMessageModel.setDescription(message);
            } else {
                title = remoteMessage.getData().get("title");
                message = remoteMessage.getData().get("description");
                remoteMessageModel.setTitle(title);
                remoteMessageModel.setDescription(message);
            }

            // Chooses which key becomes the model's id for each channel. Quiz uses quiz_id; course
            // and course chats use course_id. Tutor uses created_by unless a promo action
            // overrides it, and any channel not listed gets "0". An empty channel becomes "all",
            // which has no branch of its own in buildIntent.
            if (!AppUtils.isEmpty(remoteMessageModel.getChannelName())) {
                if (remoteMessageModel.getChannelName().equalsIgnoreCase("quiz")) {
                    remoteMessageModel.setId(remoteMessage.getData().get(QUIZ_ID));
                } else if (remoteMessageModel.getChannelName().equalsIgnoreCase("course")) {
                    remoteMessageModel.setId(remoteMessage.getData().get(COURSE_ID));
                    // A video_id takes precedence. The assignment and topic ids are read only when
                    // no video id is present, and in both cases buildIntent opens the detailed
                    // course view.
                    if (remoteMessage.getData().get("video_id") != null) {
                        remoteMessageModel.setVideoId(remoteMessage.getData().get("video_id"));
                    } else if (remoteMessage.getData().get("assignment_id") != null) {
                        remoteMessageModel.setAssignment_id(remoteMessage.getData().get("assignment_id"));
                        remoteMessageModel.setTopic_id(remoteMessage.getData().get("topic_id"));
                    }
                } else if (remoteMessageModel.getChannelName().equalsIgnoreCase("chat")) {
                    if (remoteMessage.getData().get("chat_type") != null) {
                        remoteMessageModel.setChatType(remoteMessage.getData().get("chat_type"));
                        if (remoteMessageModel.getChatType().equalsIgnoreCase("course")) {
                            remoteMessageModel.setId(remoteMessage.getData().get("course_id"));
                        }
                    }
                } else if (remoteMessageModel.getChannelName().equalsIgnoreCase("youtube_live")) {
                    remoteMessageModel.setChannelId(remoteMessage.getData().get("channel_id"));
                    remoteMessageModel.setVideoId(remoteMessage.getData().get("video_id"));
                } else if (remoteMessageModel.getChannelName().equalsIgnoreCase("tutor")) {
                    remoteMessageModel.setId(remoteMessage.getData().get("created_by"));
                    if (remoteMessage.getData().get("promo_url") != null) {
                        remoteMessageModel.setPromoUrl(remoteMessage.getData().get("promo_url"));
                    }
                    // Course and quiz promos replace the creator id with the promoted item's id so
                    // that buildIntent can open it. Mock, ebook and general promos keep the
                    // creator id as the model id.
                    if (remoteMessageModel.getAction().equalsIgnoreCase("promo_course")) {
                        remoteMessageModel.setCourseId(remoteMessage.getData().get("course_id"));
                        remoteMessageModel.setId(remoteMessageModel.getCourseId());
                    } else if (remoteMessageModel.getAction().equalsIgnoreCase("promo_quiz")) {
                        remoteMessageModel.setQuizId(remoteMessage.getData().get("quiz_id"));
                        remoteMessageModel.setId(remoteMessageModel.getQuizId());
                    } else if (remoteMessageModel.getAction().equalsIgnoreCase("promo_mock")) {
                        remoteMessageModel.setMockId(remoteMessage.getData().get("mock_id"));
                    } else if (remoteMessageModel.getAction().equalsIgnoreCase("promo_ebook")) {
                        remoteMessageModel.seteBookId(remoteMessage.getData().get("ebook_id"));
                    } else if (remoteMessageModel.getAction().equalsIgnoreCase("promo_general")) {
                    }
                }else if (remoteMessageModel.getChannelName().equalsIgnoreCase("all")) {
                    // Passed to buildIntent as the message, which the home-screen route puts in
                    // the notify_msg extra.
                    remoteMessageModel.setNotify_msg(remoteMessage.getData().get("notify_msg"));
                }else {
                    remoteMessageModel.setId("0");
                }
            } else {
                remoteMessageModel.setChannelName(DEFAULT_CHANNEL);
            }
        }

        PendingIntent pendingIntent;
        // FLAG_ONE_SHOT means the tap intent can fire only once; FLAG_UPDATE_CURRENT gives it
        // this message's extras, not those of an earlier one.
        pendingIntent = PendingIntent.getActivity(context, 0, buildIntent(context, remoteMessageModel.getChannelName(), remoteMessageModel.getId(), remoteMessageModel.getVideoId(),
                remoteMessageModel.getChannelId(), remoteMessageModel.getNotify_msg(), remoteMessageModel.getAssignment_id(), remoteMessageModel.getTopic_id(),
                remoteMessageModel.getChatType(), remoteMessageModel.getAction(), remoteMessageModel.getPostId(), remoteMessageModel.getCommentId()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom layout shows the title and description. Its image views are filled later by
        // the Picasso calls below.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small);
        remoteViews.setTextViewText(R.id.notificationHeadline, remoteMessageModel.getTitle());
        remoteViews.setTextViewText(R.id.notificationMessage, remoteMessageModel.getDescription());

        // The builder's channel id is the message's channel name, such as "quiz". The matching
        // channel is created below, before notify, which on Android O and later is required for
        // the notification to appear.
        final Notification notification = new NotificationCompat.Builder(context, remoteMessageModel.getChannelName())
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setShowWhen(true)
                .setAutoCancel(true)
                .build();

        Log.d("noti Images", remoteMessageModel.getNotificationImageUrl() + " , " + remoteMessageModel.getBasicImageUrl());
        // Picasso runs on the main thread here. Each load into the notification's content view
        // re-posts notification id 0 when its image arrives. The basic image view is hidden when
        // no image_url was sent.
        new Handler(Looper.getMainLooper()).post(() -> {
            if(AppUtils.isEmpty(remoteMessageModel.getNotificationImageUrl())){
                remoteMessageModel.setNotificationImageUrl("dummy");
            }

            if (!AppUtils.isEmpty(remoteMessageModel.getNotificationImageUrl())) {
                Picasso.get().load(remoteMessageModel.getNotificationImageUrl()).transform(new CircleTransform()).resize(100, 100).into(notification.contentView, R.id.notification_image, 0, notification);
            }

            if (!AppUtils.isEmpty(remoteMessageModel.getBasicImageUrl())) {
                notification.contentView.setViewVisibility(R.id.basic_image, View.VISIBLE);
                Picasso.get().load(remoteMessageModel.getBasicImageUrl()).resize(100, 100).into(notification.contentView, R.id.basic_image, 0, notification);
            } else {
                notification.contentView.setViewVisibility(R.id.basic_image, View.GONE);
            }
        });

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every channel gets the visible name "all" but its own id from the channel name, with
            // high importance, lights, vibration and private lock-screen visibility. When the id
            // already exists, the system keeps the user's settings for that channel.
            NotificationChannel mChannel1 = new NotificationChannel(remoteMessageModel.getChannelName(), DEFAULT_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            mChannel1.enableLights(true);
            mChannel1.enableVibration(true);
            mChannel1.enableVibration(true);
            mChannel1.setLightColor(Color.GREEN);
            mChannel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(mChannel1);
        }

        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0, notification);
        if(remoteMessage != null) {
            // The store call receives the full data map, not just the fields copied into the
            // model.
            callNotificationStore(remoteMessageModel, remoteMessage.getData());
        }
    }

    /**
     * Sends the message data, converted to a JSONObject, along with the model. Success needs a
     * non-null body whose status is "success". Trace: the first call runs with retryCount at 1.
     * The first two failures raise it to 2 and then 3, each starting another call. The third
     * failure raises it to 4 and stops, so at most three calls are made per message.
     */
    private void callNotificationStore(RemoteMessageModel remoteMessageModel, Map<String, String> remoteMessage) {
        JSONObject jsonObject = new JSONObject(remoteMessage);
        Call<CommonBaseResponse> notificationStoreCall = CommunicationManager.getInstance().notificationStore(remoteMessageModel, jsonObject);
        // A null call means nothing is sent and no retry happens.
        if (notificationStoreCall != null) {
            notificationStoreCall.enqueue(new Callback<CommonBaseResponse>() {
                @Override
                public void onResponse(Call<CommonBaseResponse> call, Response<CommonBaseResponse> response) {
                    CommonBaseResponse commonBaseResponse = response.body();
                    if (commonBaseResponse != null && commonBaseResponse.getStatus().equalsIgnoreCase("success")) {
                        Log.d("Notification", "Success");
                    } else {
                        // A non-success body is tried again like a failure, from the same budget.
                        retryCount++;
                        if (retryCount < 4) {
                            callNotificationStore(remoteMessageModel, remoteMessage);
                        }
                        Log.e("Notification", "Fail");
                    }
                }

                @Override
                public void onFailure(Call<CommonBaseResponse> call, Throwable throwable) {
                    retryCount++;
                    if (retryCount < 4) {
                        callNotificationStore(remoteMessageModel, remoteMessage);
                    }
                    Log.e("Notification", "Fail");
                }
            });
        }
    }

    /**
     * Returns the activity to open on tap. Logged-out users go to OtpLoginActivity on every route
     * except forum and the home fallback. Routes that open a course or quiz parse id with
     * Integer.valueOf, so id must be numeric there. The course, forum, chat and tutor routes call
     * methods on their string arguments, so those arguments must be non-null.
     */
    private Intent buildIntent(Context context, String channelName, String id, String videoId, String channelId, String message, String assignmentId, String topicId, String chatType, String action, String postId, String commentId) {
        Intent intent;
        if (channelName.equalsIgnoreCase("quiz")) {
            // The quiz id is stored on SplashActivity before the login check, so it is set whether
            // the quiz screen or the login screen opens.
            SplashActivity.setQuizeId(id);
            if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                intent = new Intent(context, QuizIntroductionActivity.class);
                intent.putExtra("QUIZ_ID", Integer.valueOf(id));
                intent.putExtra("FROM_QUIZ_LIST", true);
            } else {
                intent = lanchActivity(context);
            }
        } else if (channelName.equalsIgnoreCase("tutor")) {
            if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                // For promo_course and promo_quiz, the id was set from course_id or quiz_id in
                // showNotification. Other actions open the notification list instead.
                if (action.equalsIgnoreCase("promo_course")) {
                    intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CourseId", Integer.valueOf(id));
                } else if (action.equalsIgnoreCase("promo_quiz")) {
                    intent = new Intent(context, QuizIntroductionActivity.class);
                    intent.putExtra("QUIZ_ID", Integer.valueOf(id));
                    intent.putExtra("FROM_QUIZ_LIST", true);
                } else {
                    intent = new Intent(context, NotificationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } else {
                intent = lanchActivity(context);
            }
        } else if (channelName.equalsIgnoreCase("chat")) {
            if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                // Only course chats open the chat screen. Any other chat type lands on home, as a
                // channel with no route does.
                if (chatType.equals("course")) {
                    SplashActivity.setCourse_id(id);
                    intent = new Intent(context, ChatScreenActivity.class);
                    intent.putExtra("CourseId", Integer.valueOf(id));
                } else {
                    intent = new Intent(context, HomeActivity.class);
                }
            } else {
                intent = lanchActivity(context);
            }
        } else if (channelName.equalsIgnoreCase("course")) {
            // Stored before the login check, like the quiz id above.
            SplashActivity.setCourse_id(id);
            // With neither a video nor an assignment, the course detail screen opens. Otherwise
            // the detailed view opens, and for an assignment it also gets the assignment and topic
            // ids as ints.
            if (videoId.isEmpty() && assignmentId.isEmpty()) {
                if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                    intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CourseId", Integer.valueOf(id));
                } else {
                    intent = lanchActivity(context);
                }

            } else {
                if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                    intent = new Intent(context, CourseDetailedViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("CourseId", Integer.valueOf(id));
                    if (!AppUtils.isEmpty(assignmentId)) {
                        intent.putExtra("assignmentId", Integer.parseInt(assignmentId));
                        intent.putExtra("topicId", Integer.parseInt(topicId));
                    }
                } else {
                    intent = lanchActivity(context);
                }
                // Runs in both login states, so the video id is kept even when the login screen
                // opens.
                SplashActivity.setVideoId(videoId);
            }
        } else if (channelName.equalsIgnoreCase("forum")) {
            // Forum routes skip the login check. A post and comment id open the comment screen, a
            // post id alone opens its feed, and neither id opens the plain feed.
            if (!postId.isEmpty() && !commentId.isEmpty()) {
                intent = new Intent(context, FeedCommentActivity.class);
                intent.putExtra("post_id", postId);
                intent.putExtra("comment_id", commentId);
            } else if (commentId.isEmpty() && !postId.isEmpty()) {
                intent = new Intent(context, FeedActivity.class);
                intent.putExtra("post_id", postId);
            } else {
                intent = new Intent(context, FeedActivity.class);
            }
        } else if (channelId != null) {
            if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                intent = new Intent(context, YoutubeLiveActivity.class);
                intent.putExtra("CHANNEL_ID", channelId);
                intent.putExtra("VIDEO_NOTIFICATION_ID", videoId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("push_notification", true);
            } else {
                intent = lanchActivity(context);
            }
        } else {
            // Fallback route: the home screen, with the message text in the notify_msg extra.
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra("notify_msg", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * Login screen, used when a route needs a logged-in user and none is present.
     */
    private Intent lanchActivity(Context context) {
        return new Intent(context, OtpLoginActivity.class);
    }
}
