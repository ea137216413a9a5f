/*
 * Tests NotificationActivity and NotificationActivity2 against 16 seeded notifications served 15
 * per page, newest first. It covers paging on scroll, pull to refresh, left-swipe delete with a
 * failed delete putting the row back, multi-select delete, marking read, routing a tap by channel
 * and action, and an offline start. Each test restarts the server and signs in; open() builds
 * NotificationActivity and waits for the first page. Helpers read titles from
 * NotificationAdapter's data instead of views, reach the swipe callback through ItemTouchHelper's
 * private field, and tick checkboxes the way a touch would.
 */
package com.telretix.app.account.activity;

import static com.telretix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.telretix.app.R;
import com.telretix.app.Teacher.Activity.TeacherScreenActivity;
import com.telretix.app.account.adapter.NotificationAdapter;
import com.telretix.app.forum.activities.FeedActivity;
import com.telretix.app.forum.activities.FeedCommentActivity;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.mycourse.activity.CourseDetailedViewActivity;
import com.telretix.app.response.notification.Notification;
import com.telretix.app.youtube.activity.YoutubeLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The notification centre, NotificationActivity and NotificationActivity2, on the stand-in
 * server's 16 seeded notifications (newest first, 4 of them read).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(PHONE);
    }

    private static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler_view_quiz);
    }

    private static String title(RecyclerView list, int position) {
        // Reading from the adapter's data works for positions that have no laid-out row.
        return ((NotificationAdapter) list.getAdapter()).getData(position).getNotify_options().getTitle();
    }

    private static String header(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_actionbar_title)).getText().toString();
    }

    private static void check(RecyclerView list, int position) {
        // Needs a laid-out holder at that position. The box is marked pressed before the click, as
        // a touch would leave it.
        CheckBox box = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chkBox);
        box.setPressed(true);
        box.performClick();
    }

    private static NotificationActivity open() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The first page holds 15 of the 16 notifications.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 15);
        return activity;
    }

    @Test
    public void pagesOnScrollToTheBottomUntilTheServerHasNoMoreAndPullReloadsPageOne() throws Exception {
        NotificationActivity activity = open();
        RecyclerView list = list(activity);
        // Newest first, so the top row is Update 16.
        assertEquals("Update 16", ((TextView) list.getChildAt(0).findViewById(R.id.txt_notify_title)).getText().toString());
        // Reaching the bottom asks for page two, which adds the one remaining notification.
        list.scrollBy(0, 10_000);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        // Leaving the bottom and returning must not bring more, because the server has no third
        // page; the count stays 16.
        list.scrollBy(0, -50);
        list.scrollBy(0, 10_000);
        settle();
        assertEquals(16, list.getAdapter().getItemCount());

        pull(activity.findViewById(R.id.swipe_to_refresh));
        // A pull empties the list at once, then page one reloads to 15 rows.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    private static void swipe(RecyclerView list, int position) throws Exception {
        // The ItemTouchHelper is the list's last item decoration. Its callback is private, so it
        // is read by reflection.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // The row is moved fully off to the left, as a finished swipe leaves it, before onSwiped
        // is called directly.
        row.itemView.setTranslationX(-row.itemView.getWidth());
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(row, ItemTouchHelper.LEFT);
    }

    @Test
    public void leftSwipeDeletesThatNotificationOnTheServerAndAFailedDeleteShowsTheRowAgain() throws Exception {
        NotificationActivity activity = open();
        RecyclerView list = list(activity);
        list.scrollBy(0, 10_000);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        // Scrolls back to the top so position 0 has a holder to swipe.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        swipe(list, 0);
        // Deleting Update 16 moves Update 15 to the top and leaves 15 rows that end with Update 1.
        waitFor(() -> title(list, 0).equals("Update 15"));
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Update 1", title(list, 14));

        startServer(); // drops the session, so the next delete fails
        swipe(list, 0);
        // The failed delete shows a toast.
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getItemCount());
        // The row comes back: the count is unchanged and its translation is reset to 0.
        assertEquals(0f, list.findViewHolderForAdapterPosition(0).itemView.getTranslationX(), 0f);
    }

    @Test
    public void multiSelectDeletesTheCheckedIdsAndRefusesAnEmptySelection() {
        NotificationActivity activity = open();
        RecyclerView list = list(activity);
        View button = activity.findViewById(R.id.tv_cart);

        // A long press enters select mode with nothing checked. The header counts selections,
        // checkboxes appear, and delete with nothing checked only shows a toast.
        list.getChildAt(0).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0 item selected", header(activity));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.chkBox).getVisibility());
        button.performClick();
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());

        // icon_view leaves select mode without finishing the activity, restoring the title and
        // hiding the checkboxes.
        activity.findViewById(R.id.icon_view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Notification", header(activity));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.chkBox).getVisibility());
        assertFalse(activity.isFinishing());

        list.getChildAt(0).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        check(list, 0);
        check(list, 1);
        assertEquals("2 item selected", header(activity));
        activity.findViewById(R.id.selectAll).performClick();
        // Select all counts every loaded row, 15, including the two already ticked.
        assertEquals("15 item selected", header(activity));
        button.performClick();
        // Deleting the 15 checked ids leaves only Update 1, the row from page two, and select mode
        // ends.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Update 1", title(list, 0));
        assertEquals("Notification", header(activity));

        // Selecting and deleting that last row empties the list, shows tv_no_data and hides the
        // delete button.
        list.getChildAt(0).performLongClick();
        activity.findViewById(R.id.selectAll).performClick();
        button.performClick();
        waitFor(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void headerButtonMarksAllReadAndATapMarksOneRead() throws Exception {
        NotificationActivity activity = open();
        RecyclerView list = list(activity);
        // txt_dots marks an unread row, and the top row starts unread.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.txt_dots).getVisibility());
        // A tap opens the course and marks that notification read; after a reload only the second
        // row still has its dot.
        list.getChildAt(0).performClick();
        assertEquals(CourseDetailActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        settle();
        pull(activity.findViewById(R.id.swipe_to_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txt_dots).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.txt_dots).getVisibility());

        // Outside select mode, tv_cart marks all notifications read, which clears the second row's
        // dot too.
        activity.findViewById(R.id.tv_cart).performClick();
        waitFor(() -> list.getChildAt(1).findViewById(R.id.txt_dots).getVisibility() == View.GONE);
    }

    private static Notification notification(String options) {
        // Gson reads single-quoted JSON here. Each built notification has id 1 and read 1, plus
        // the given notify_options.
        return new Gson().fromJson("{'notify_id':1,'read':1,'notify_options':" + options + "}", Notification.class);
    }

    private static Intent opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aTapRoutesByChannel() {
        NotificationActivity activity = open();
        // The general channel opens nothing.
        activity.onNotificationClick(notification("{'channel':'general'}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each row holds notify_options, the expected screen class, one extra to check (or null)
        // and its value. Some channels and actions use mixed case, and they must still route.
        String[][] routes = {
                {"{'channel':'course','action':'PUBLISH','courseId':'11'}", CourseDetailActivity.class.getName(), "CourseId", "11"},
                {"{'channel':'Course','action':'LESSON','courseId':'11','video_id':'501'}", CourseDetailedViewActivity.class.getName(), "videoId", "501"},
                {"{'channel':'course','action':'ASSIGNMENT','courseId':'11','assignment_id':'5','topic_id':'6'}", CourseDetailedViewActivity.class.getName(), "topicId", "6"},
                {"{'channel':'quiz','quizId':'31'}", QuizIntroductionActivity.class.getName(), "QUIZ_ID", "31"},
                {"{'channel':'teacher','tutor_id':'21'}", TeacherScreenActivity.class.getName(), "author_id", "21"},
                {"{'channel':'tutor','action':'promo_course','courseId':'12'}", CourseDetailActivity.class.getName(), "CourseId", "12"},
                {"{'channel':'tutor','action':'PROMO_QUIZ','quizId':'33'}", QuizIntroductionActivity.class.getName(), "QUIZ_ID", "33"},
                {"{'channel':'youtube_live','channel_id':'UC1','video_id':'701'}", YoutubeLiveActivity.class.getName(), "CHANNEL_ID", "UC1"},
                {"{'channel':'forum','postId':'61'}", FeedActivity.class.getName(), "post_id", "61"},
                {"{'channel':'forum','postId':'61','commentId':'62'}", FeedCommentActivity.class.getName(), "comment_id", "62"},
                {"{'channel':'offers'}", HomeActivity.class.getName(), null, null},
        };
        for (String[] route : routes) {
            activity.onNotificationClick(notification(route[0]));
            Intent intent = nextStarted(activity);
            assertEquals(route[0], route[1], intent.getComponent().getClassName());
            if (route[2] != null) {
                // The extra is compared as a string because some ids travel as ints and others as
                // strings.
                assertEquals(route[0], route[3], String.valueOf(intent.getExtras().get(route[2])));
            }
        }
        // A general tap right after one that opened a screen must still open nothing, so no
        // routing state carries over.
        activity.onNotificationClick(notification("{'channel':'general'}"));
        assertNull("general after a tap that opened a screen", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationActivity2PagesOnceAtTheBottomRoutesChatToNothingAndBackGoesHome() {
        NotificationActivity2 activity = Robolectric.buildActivity(NotificationActivity2.class).setup().get();
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // A short scroll that stays away from the bottom asks for nothing.
        list.scrollBy(0, 50);
        settle();
        assertEquals(15, list.getAdapter().getItemCount());

        list.scrollBy(0, 10_000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 10_000);
        // Reaching the bottom twice asks for page two only once, so page is 2, not 3.
        assertEquals(2, activity.page);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("Update 1", title(list, 15));

        activity.onNotificationClick(notification("{'channel':'quiz','quizId':'31'}"));
        nextStarted(activity);
        // The quiz channel routes here as in NotificationActivity, while the chat channel opens
        // nothing.
        activity.onNotificationClick(notification("{'channel':'chat'}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back opens HomeActivity and finishes this screen.
        activity.onBackPressed();
        opens(HomeActivity.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineNeitherScreenSendsARequestAndAPullOnceOnlineShowsTheList() throws Exception {
        // Offline at start, neither screen loads anything and both lists stay empty; once online,
        // a pull loads page one on each.
        setOnline(context(), false);
        NotificationActivity one = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        NotificationActivity2 two = Robolectric.buildActivity(NotificationActivity2.class).setup().get();
        settle();
        setOnline(context(), true);
        for (androidx.fragment.app.FragmentActivity screen : new androidx.fragment.app.FragmentActivity[]{one, two}) {
            assertEquals(0, list(screen).getAdapter().getItemCount());
            pull(screen.findViewById(R.id.swipe_to_refresh));
            waitFor(() -> list(screen).getAdapter().getItemCount() == 15);
        }
    }
}
