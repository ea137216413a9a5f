/*
 * Tests the app's push-notification handling under Robolectric. Each message is built as a
 * RemoteMessage from key/value pairs and handed straight to
 * PathshalaNotificationService.onMessageReceived. The posted notification is then read back
 * through the NotificationManager shadow. The tests cover the filter that decides whether a
 * message is shown for each app type, the channel and layout of what is posted, which activity a
 * tap opens when signed in or out, retries when storing a shown message on the backend fails,
 * token registration, and topic subscription. setUp starts the backend before each test, and the
 * retry test stops it and starts it again itself.
 */
package com.telretix.app.notification;

import static com.telretix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e.a.g;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;
import com.telretix.app.OtpLogin.OtpLoginActivity;
import com.telretix.app.R;
import com.telretix.app.account.activity.NotificationActivity;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.forum.activities.FeedCommentActivity;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.mycourse.activity.ChatScreenActivity;
import com.telretix.app.mycourse.activity.CourseDetailedViewActivity;
import com.telretix.app.ui.activity.SplashActivity;
import com.telretix.app.utils.NotificationUtil;
import com.telretix.app.youtube.activity.YoutubeLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;

/**
 * Push messages: the Firebase host's part is done here, delivering a message to the service that
 * the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        // The retry test stops this server and replaces it with a raw socket, so every test relies
        // on it being started here again.
        startServer();
        // setupContentProvider creates PicassoProvider and runs its onCreate, which is where
        // Picasso picks up the context it uses when a message carries an image_url.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Reads the arguments as alternating key and value, so data("channel", "quiz", "quiz_id",
     * "31") gives {channel=quiz, quiz_id=31}. A repeated key keeps its last value, and an odd
     * count throws at pairs[i + 1].
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static void setAppType(String type) {
        // The filter test switches between "student", "edustore" and "institute" row by row
        // through this preference.
        PathshalaApplication.getInstance().getPreferences().edit().putString(PathshalaApplication.KEY_APP_TYPE, type).commit();
    }

    /**
     * Delivers the message and returns the notification that it posts, or null.
     */
    private static Notification deliver(RemoteMessage message) {
        // A new service is built for each delivery so that its onCreate has run before the message
        // arrives.
        PathshalaNotificationService service = Robolectric.buildService(PathshalaNotificationService.class).create().get();
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier posts so that the notification read under id 0 can only come from this
        // message; null then means nothing was posted.
        manager.cancelAll();
        service.onMessageReceived(message);
        // settle() sits between delivery and the read so that work started by onMessageReceived
        // can finish first.
        settle();
        return shadowOf(manager).getNotification(0);
    }

    private static Intent tapIntent(String... pairs) {
        // The message has data only and no notification part. This throws if nothing was posted,
        // because contentIntent is then read from null.
        return shadowOf(deliver(new RemoteMessage(data(pairs), null)).contentIntent).getSavedIntent();
    }

    /**
     * The extra is compared with equals on boxed values, so its type matters: a tap gives Integer
     * 31 for QUIZ_ID, while the notification centre gives the String "31".
     */
    private static void assertOpens(Class<?> screen, String extra, Object value, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getExtras().get(extra));
        }
    }

    @Test
    public void filterShowsWhatItsRulesAllow() {
        // Every row below is judged against this user and against the tutor and course ids stored
        // just after.
        signIn(PHONE); // preferred category 3
        TopicSubscription subscription = new TopicSubscription();
        subscription.setTutorIds(new ArrayList<>(Arrays.asList("21")));
        subscription.setCourseIds(new ArrayList<>(Arrays.asList("11")));
        // Tutor 21 and course 11 are the ids that let edustore rows pass here. A course published
        // by created_by 21 passes even under category 9, while one by 22 fails. A lesson for
        // course 11 passes, while one for course 12 fails even in category 3.
        g.a("topicSubscription", subscription);
        // Each row holds the app type, the expected result and then the message's key/value pairs.
        // For example, institute rows pass for client_id 456 and fail for 457.
        Object[][] cases = {
                {"student", true, "dry_run", "1", "topic", "t", "channel", ""},
                {"student", true, "channel", ""},
                {"student", false, "topic", "t", "channel", ""},
                {"student", true, "topic", "sign_in", "channel", "quiz"},
                {"student", true, "topic", "t", "channel", "category"},
                {"student", false, "topic", "t", "channel", "quiz", "is_institute", "0", "category_id", "3"},
                {"edustore", true, "topic", "t", "channel", "course", "action", "publish", "is_institute", "0", "category_id", "3"},
                {"edustore", true, "topic", "t", "channel", "course", "action", "PUBLISH", "is_institute", "0", "category_id", "9", "created_by", "21"},
                {"edustore", false, "topic", "t", "channel", "course", "action", "publish", "is_institute", "0", "category_id", "9", "created_by", "22"},
                {"edustore", true, "topic", "t", "channel", "course", "action", "lesson", "is_institute", "0", "course_id", "11"},
                {"edustore", false, "topic", "t", "channel", "course", "action", "lesson", "is_institute", "0", "course_id", "12", "category_id", "3"},
                {"edustore", true, "topic", "t", "channel", "quiz", "is_institute", "0", "created_by", "21"},
                {"edustore", true, "topic", "t", "channel", "youtube_live", "is_institute", "0", "category_id", "3"},
                {"edustore", false, "topic", "t", "channel", "tutor", "is_institute", "0", "created_by", "22", "category_id", "3"},
                {"edustore", false, "topic", "t", "channel", "quiz", "is_institute", "1", "client_id", "456", "category_id", "3"},
                {"institute", true, "topic", "t", "channel", "course", "action", "publish", "is_institute", "1", "client_id", "456", "category_id", "3"},
                {"institute", false, "topic", "t", "channel", "quiz", "is_institute", "1", "client_id", "456", "created_by", "21"},
                {"institute", true, "topic", "t", "channel", "tutor", "is_institute", "1", "client_id", "456"},
                {"institute", false, "topic", "t", "channel", "tutor", "is_institute", "1", "client_id", "457"},
        };
        for (Object[] row : cases) {
            setAppType((String) row[0]);
            // Copies the row's tail into a String[] for data(); a value that isn't a String would
            // throw ArrayStoreException.
            String[] pairs = Arrays.copyOfRange(row, 2, row.length, String[].class);
            // Arrays.toString(row) becomes the failure message, so a failure names its row.
            assertEquals(Arrays.toString(row), row[1], NotificationFirebaseUtil.isRequiredConditionsMet(new RemoteMessage(data(pairs), null)));
        }
        // Puts back an empty subscription because the stored value outlives this test and would
        // otherwise filter messages in later tests.
        g.a("topicSubscription", new TopicSubscription());
    }

    @Test
    public void aShownMessageIsPostedOnItsChannelAndStoredForTheNotificationCentre() {
        signIn(PHONE);
        Notification shown = deliver(new RemoteMessage(data("channel", "quiz", "quiz_id", "31", "title", "Data title",
                "image_url", "https://media.example/q.png"), new RemoteMessage.Notification("New quiz", "Try Algebra Warm-up")));
        assertEquals("quiz", shown.getChannelId());
        View content = shown.contentView.apply(context(), null);
        // The notification part's title and body are shown, not the data's "title".
        assertEquals(Arrays.asList("New quiz", "Try Algebra Warm-up"), shownTexts(content));
        assertEquals(View.VISIBLE, content.findViewById(R.id.basic_image).getVisibility());

        // With no notification part, the title and description are taken from the data.
        View plain = deliver(new RemoteMessage(data("channel", "all", "title", "Hello", "description", "Welcome aboard"), null)).contentView.apply(context(), null);
        assertEquals(Arrays.asList("Hello", "Welcome aboard"), shownTexts(plain));
        assertEquals(View.GONE, plain.findViewById(R.id.basic_image).getVisibility());

        NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycler_view_quiz);
        // The list is filled from the backend, and 15 is the count expected once both messages
        // just shown have been stored.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // The list is newest first, so position 0 holds the last delivered message ("Hello") and
        // position 1 holds the quiz.
        assertEquals(Arrays.asList("Hello", "Welcome aboard"), shownTexts(list.getChildAt(0)).subList(0, 2));
        list.getChildAt(1).performClick();
        Intent quiz = shadowOf(centre).getNextStartedActivity();
        assertOpens(QuizIntroductionActivity.class, "QUIZ_ID", "31", quiz);
    }

    @Test
    public void aTapOpensWhatTheChannelNames() {
        signIn(PHONE);
        // Each call delivers a new message and reads the target and extra from its tap intent.
        assertOpens(QuizIntroductionActivity.class, "QUIZ_ID", 31, tapIntent("channel", "quiz", "quiz_id", "31"));
        assertOpens(CourseDetailActivity.class, "CourseId", 11, tapIntent("channel", "course", "course_id", "11"));
        // Adding a video_id moves a course tap from CourseDetailActivity to
        // CourseDetailedViewActivity.
        assertOpens(CourseDetailedViewActivity.class, "CourseId", 11, tapIntent("channel", "course", "course_id", "11", "video_id", "501"));
        // For the tutor channel, the action picks the target: promo_course opens a course,
        // promo_quiz opens a quiz and promo_general opens the notification centre.
        assertOpens(CourseDetailActivity.class, "CourseId", 12, tapIntent("channel", "tutor", "action", "promo_course", "created_by", "21", "course_id", "12"));
        assertOpens(QuizIntroductionActivity.class, "QUIZ_ID", 33, tapIntent("channel", "tutor", "action", "promo_quiz", "created_by", "21", "quiz_id", "33"));
        assertOpens(NotificationActivity.class, null, null, tapIntent("channel", "tutor", "action", "promo_general", "created_by", "21"));
        // A chat tap opens the course chat for chat_type "course", and HomeActivity for "batch".
        assertOpens(ChatScreenActivity.class, "CourseId", 11, tapIntent("channel", "chat", "chat_type", "course", "course_id", "11"));
        assertOpens(HomeActivity.class, null, null, tapIntent("channel", "chat", "chat_type", "batch"));
        assertOpens(FeedCommentActivity.class, "comment_id", "62", tapIntent("channel", "forum", "post_id", "61", "comment_id", "62"));
        assertOpens(YoutubeLiveActivity.class, "CHANNEL_ID", "UC1", tapIntent("channel", "youtube_live", "channel_id", "UC1", "video_id", "701"));
        assertOpens(HomeActivity.class, "notify_msg", "Welcome", tapIntent("channel", "all", "notify_msg", "Welcome"));
    }

    @Test
    public void signedOutATapSignsInFirstAndThenOpensTheQuiz() {
        // No sign-in has happened in this test, so the tap leads to OtpLoginActivity first.
        Intent tap = tapIntent("channel", "quiz", "quiz_id", "31");
        assertOpens(OtpLoginActivity.class, null, null, tap);
        Intent splash = signIn(PHONE);
        // The splash is started with the intent returned by signIn, which leads on to the quiz
        // from the earlier tap.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertOpens(QuizIntroductionActivity.class, "QUIZ_ID", 31, nextStarted(activity));
        // This splash is built without that intent and goes to HomeActivity.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpens(HomeActivity.class, null, null, nextStarted(later));
    }

    @Test
    public void aFailedStoreIsTriedThreeTimesInAll() throws Exception {
        signIn(PHONE);
        // Stopping the backend frees its port so that a socket sending non-HTTP replies can take
        // its place.
        BackendServer.stop();
        AtomicInteger attempts = new AtomicInteger();
        // The port comes from base_url, so the app's requests reach this socket.
        int port = Uri.parse(context().getString(R.string.base_url)).getPort();
        try (ServerSocket broken = new ServerSocket()) {
            // the stopped server's socket is released once its selector has let it go
            broken.setReuseAddress(true);
            // Binding is retried until the stopped server's socket lets the port go.
            waitFor(() -> {
                try {
                    broken.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                    return true;
                } catch (java.io.IOException stillHeld) {
                    return false;
                }
            });
            Thread answerer = new Thread(() -> {
                while (true) {
                    try (Socket socket = broken.accept(); OutputStream out = socket.getOutputStream()) {
                        attempts.incrementAndGet();
                        // Each connection is counted and answered with bytes that are not a valid
                        // HTTP response, so every store request fails.
                        out.write("garbage\r\n\r\n".getBytes());
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            answerer.start();
            deliver(new RemoteMessage(data("channel", "all", "title", "Hello"), null));
            // Three failing attempts are awaited, and settle() then gives any further attempt the
            // chance to happen before the count is checked. An exact count of 3 means one try plus
            // two retries and no fourth.
            waitFor(() -> attempts.get() >= 3);
            settle();
            assertEquals(3, attempts.get());
            // Closing the socket makes accept() throw, which ends the answering thread's loop.
            broken.close();
            answerer.join(); // the port is let go once the accepting thread has woken
        }
        // Restarts the backend that this test stopped.
        startServer();
    }

    @Test
    public void aNewTokenRegistersASignedInDeviceOnly() {
        PathshalaNotificationService service = Robolectric.buildService(PathshalaNotificationService.class).create().get();
        // No one is signed in yet, so this token must not register the device: the user-id flag
        // stays false and the unique id stays "".
        service.onNewToken("token-1");
        settle();
        assertFalse(NotificationUtil.isUserIdUpdated(context()));
        assertEquals("", NotificationUtil.getUniqueId(context()));

        signIn(PHONE);
        service.onNewToken("token-2");
        // Registration after sign-in is awaited rather than checked at once because it completes
        // off the test's thread.
        waitFor(() -> NotificationUtil.isUserIdUpdated(context()));
        assertFalse(NotificationUtil.getUniqueId(context()).isEmpty());
    }

    @Test
    public void topicsReachFirebaseMessaging() {
        NotificationFirebaseUtil.subscribeToTopic("course_11");
        // subscribeToYoutubeLiveTopic takes no topic name; "youtube_live" is the name expected in
        // the subscribed set.
        NotificationFirebaseUtil.subscribeToYoutubeLiveTopic();
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(Arrays.asList("course_11", "youtube_live")));
        NotificationFirebaseUtil.unsubscribeFromTopic("course_11");
        assertFalse(FirebaseMessaging.getInstance().topics.contains("course_11"));
    }
}
