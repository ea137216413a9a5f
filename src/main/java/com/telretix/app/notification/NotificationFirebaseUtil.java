/*
 * Decides whether an incoming Firebase data message should be shown, and registers the device
 * token with the backend. isRequiredConditionsMet reads the message's data map. It checks that map
 * against the user's preference categories and against the tutor and course ids in a
 * TopicSubscription, through three private matchers. PushDeviceDataToServer uses the refresh flag,
 * the login state and the ids stored by NotificationUtil to decide when to call
 * sendRegistrationToServer. That method builds a RegisterDevice with getRegisterDeviceRequest and
 * sends it through CommunicationManager. The topic helpers pass their topic names straight to
 * FirebaseMessaging.
 */
package com.telretix.app.notification;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.e.a.g;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.request.RegisterDevice;
import com.telretix.app.response.device.RegisterDeviceResponse;
import com.telretix.app.utils.AppUtils;
import com.telretix.app.utils.NotificationUtil;

import java.lang.reflect.Field;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFirebaseUtil {

    /**
     * Returns true when the message should be shown, and false by default. A dry_run of "1" or a
     * missing topic always passes, while a topic with an empty channel fails. A "sign_in" topic or
     * a "category" or "all" channel passes. Other channels are checked per app flavor. For
     * example, in the edu-store app, data with channel "quiz", is_institute "0", category_id "12"
     * and created_by "7" passes when 12 is not a preference category but "7" is among the
     * subscription's tutor ids. Channels named in neither branch return false.
     */
    public static boolean isRequiredConditionsMet(RemoteMessage remoteMessage) {
        // Read once here and used by every tutor and course check below.
        TopicSubscription topicSubscription = g.b("topicSubscription", new TopicSubscription());
        boolean isSuccess = false;
        String channel = remoteMessage.getData().get("channel");
        String action = remoteMessage.getData().get("action");
        if (remoteMessage.getData().get("dry_run") != null && remoteMessage.getData().get("dry_run").equalsIgnoreCase("1")) {
            isSuccess = true;
        } else if (remoteMessage.getData().get("topic") == null) {
            isSuccess = true;
        } else if (!AppUtils.isEmpty(channel)) {
            String topic = remoteMessage.getData().get("topic");
            assert topic != null;
            if (topic.equals("sign_in") || channel.equals("category") || channel.equals("all")) {
                isSuccess = true;
            } else {
                // The edu-store branch needs "is_institute" to be exactly "0". An absent
                // "is_institute" matches neither branch, so the message is not shown.
                if (PathshalaApplication.getInstance().isEduStoreApp() &&
                        "0".equals(remoteMessage.getData().get("is_institute")) && !AppUtils.isEmpty(topic)) {
                    // For courses, a "publish" action is matched by category and then by creator,
                    // while any other action needs the course id to be in the subscription.
                    if (channel.equalsIgnoreCase("course")) {
                        if ("publish".equalsIgnoreCase(action)) {
                            if (isCategoryMatches(remoteMessage.getData().get("category_id"))) {
                                isSuccess = true;
                            } else {
                                isSuccess = isTutorMatches(topicSubscription, remoteMessage.getData().get("created_by"));
                            }
                        } else {
                            isSuccess = isCourseMatches(topicSubscription, remoteMessage.getData().get("course_id"));
                        }

                    } else if (channel.equalsIgnoreCase("quiz")) {
                        if (isCategoryMatches(remoteMessage.getData().get("category_id"))) {
                            isSuccess = true;
                        } else {
                            isSuccess = isTutorMatches(topicSubscription, remoteMessage.getData().get("created_by"));
                        }
                    } else if (channel.equalsIgnoreCase("youtube_live")) {
                        if (isCategoryMatches(remoteMessage.getData().get("category_id"))) {
                            isSuccess = true;
                        } else {
                            isSuccess = isTutorMatches(topicSubscription, remoteMessage.getData().get("created_by"));
                        }
                    } else if (channel.equalsIgnoreCase("tutor")) {
                        isSuccess = isTutorMatches(topicSubscription, remoteMessage.getData().get("created_by"));
                    }
                } else if (PathshalaApplication.getInstance().isInstituteApp() && "1".equals(remoteMessage.getData().get("is_institute"))
                        && String.valueOf(456).equals(remoteMessage.getData().get("client_id")) && !AppUtils.isEmpty(topic)) {
                    if (channel.equalsIgnoreCase("course")) {
                        if ("publish".equalsIgnoreCase(action)) {
                            if (isCategoryMatches(remoteMessage.getData().get("category_id"))) {
                                isSuccess = true;
                            }
                        } else {
                            isSuccess = isCourseMatches(topicSubscription, remoteMessage.getData().get("course_id"));
                        }

                    } else if (channel.equalsIgnoreCase("quiz")) {
                        if (isCategoryMatches(remoteMessage.getData().get("category_id"))) {
                            isSuccess = true;
                        }
                    } else if (channel.equalsIgnoreCase("youtube_live")) {
                        isSuccess = true;
                    } else if (channel.equalsIgnoreCase("tutor")) {
                        isSuccess = true;
                    }
                }
            }
        }
        return isSuccess;
    }

    // Check if topic subscription matches in tutor id list
    private static boolean isTutorMatches(TopicSubscription topicSubscription, String tutorID) {
        // An empty id is rejected before the lookup, and the getter returns an empty list rather
        // than null, so a subscription without tutors matches nothing.
        return !AppUtils.isEmpty(tutorID) && topicSubscription.getTutorIds().contains(tutorID);
    }

    // Check if topic subscription matches in course id list
    private static boolean isCourseMatches(TopicSubscription topicSubscription, String courseID) {
        // Same rule as isTutorMatches, applied to the subscribed course ids.
        return !AppUtils.isEmpty(courseID) && topicSubscription.getCourseIds().contains(courseID);
    }

    // Check if preference category matches with category id from notification
    private static boolean isCategoryMatches(String categoryId) {
        // An empty id gives false without parsing. The id is compared as an Integer against the
        // preference list, so a non-numeric id matches nothing.
        try {
            return !AppUtils.isEmpty(categoryId) && PathshalaApplication.getInstance().getPreferenceCategoryList().contains(Integer.parseInt(Objects.requireNonNull(categoryId)));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void subscribeToTopic(String mFirebaseTopic) {
        // The returned task is not observed, so this returns before the subscription has
        // completed.
        FirebaseMessaging.getInstance().subscribeToTopic(mFirebaseTopic);
    }

    public static void unsubscribeFromTopic(String mFirebaseTopic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(mFirebaseTopic);
    }

    public static void subscribeToYoutubeLiveTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("youtube_live");
    }

    /**
     * With isRefreshToken false, as onNewToken passes it, registration is sent at once with the
     * cache update. With true, a logged-in user whose id is not yet marked as updated is
     * registered. A second request follows when NotificationUtil has no unique id stored, so both
     * requests can go out in one call.
     */
    public static void PushDeviceDataToServer(Context context, CommunicationManager communicationManager, String onlyToken, boolean isRefreshToken) {

        // Only whether the tokens are present is logged, never their values
        Log.d("token", "PushDeviceDataToServer: "+ (PathshalaApplication.getInstance().getOnlyToken() != null));
        Log.d("token", "PushDeviceDataToServer: "+ (FirebaseInstanceId.getInstance().getToken() != null));
        Log.d("notification", "onMessageReceived: "+PathshalaApplication.getInstance().isUserLoggedIn()+"\n"+PathshalaApplication.getInstance().getPathshalaUserId());

        if (isRefreshToken) {
            if (PathshalaApplication.getInstance().isUserLoggedIn()) {
                if (!NotificationUtil.isUserIdUpdated(context)) {
                    sendRegistrationToServer(context, communicationManager, onlyToken, true);
                }
            }
            if (NotificationUtil.getUniqueId(context).equals("")) {
                if (!PathshalaApplication.getInstance().isUserLoggedIn()) {
                    sendRegistrationToServer(context, communicationManager, onlyToken, false);
                } else {
                    sendRegistrationToServer(context, communicationManager, onlyToken, true);
                }
            }
        } else {
            sendRegistrationToServer(context, communicationManager, onlyToken, true);
        }
    }

    /**
     * Does nothing unless a user is logged in. The request is queued asynchronously. Only an HTTP
     * 201 reply, with isUpdateCache set, marks the user id as updated through NotificationUtil.
     * Any other code or a failure leaves it unmarked, so the check in PushDeviceDataToServer sends
     * it again on a later refresh.
     */
    private static void sendRegistrationToServer(final Context context, CommunicationManager communicationManager, String onlyToken, final boolean isUpdateCache) {
        if (PathshalaApplication.getInstance().isUserLoggedIn()) {
            Call<RegisterDeviceResponse> call = communicationManager.registerDevice(getRegisterDeviceRequest(context, onlyToken));
            Log.d("response", "sendRegistrationToServer: " + call);
            // A null call from CommunicationManager means no request is made.
            if (call != null) {
                call.enqueue(new Callback<RegisterDeviceResponse>() {
                    @Override
                    public void onResponse(Call<RegisterDeviceResponse> call, Response<RegisterDeviceResponse> response) {
                        Log.d("response", "onResponse: " + response.code());
                        if (response.code() == 201) {
                            if (isUpdateCache) {
                                NotificationUtil.updateUserId(context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterDeviceResponse> call, Throwable t) {
                        Log.d("response", "onResponse: " + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Fills the request from the token, the login state, the user id and android.os.Build fields.
     * The UUID is whatever NotificationUtil.setUniqueId returns for this context.
     */
    private static RegisterDevice getRegisterDeviceRequest(Context context, String onlyToken) {
        RegisterDevice registerDevice = new RegisterDevice();
        registerDevice.setDeviceToken(onlyToken);
        registerDevice.setLoggedIn(PathshalaApplication.getInstance().isUserLoggedIn());
        registerDevice.setDeviceUUID(NotificationUtil.setUniqueId(context));
        registerDevice.setDeviceUsername(Build.USER);
        registerDevice.setDeviceModel(Build.MODEL);
        registerDevice.setPlatform("android");
        registerDevice.setUserID(PathshalaApplication.getInstance().getPathshalaUserId());
        registerDevice.setDeviceMake(Build.BRAND);
        // Sends the name of the VERSION_CODES field whose value is SDK_INT.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    registerDevice.setDeviceOS(field.getName());
                }
            } catch (Exception ignored) {
            }
        }
        registerDevice.setDeviceOSVersion(Build.VERSION.RELEASE);
        return registerDevice;
    }
}
