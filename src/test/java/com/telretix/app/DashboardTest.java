/*
 * Exercises the home dashboard against the local BackendServer: the chain of sections it builds
 * for the student and edustore app types, pull to refresh, the empty view, the signed-out case,
 * quiz and View All navigation, and refunds from the transaction list. home() stores the app type,
 * signs in when a phone is given and waits for the dashboard to finish loading. sections() finds
 * the layout that holds one child view per section, and sectionTags() lists those children's tags
 * in order, naming the empty view separately. Section views are looked up by their numeric ids.
 */
package com.telretix.app;

import static com.telretix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telretix.app.Subscription.Fragment.SubscriptionDashboardFragment;
import com.telretix.app.Subscription.Model.RefundResponse;
import com.telretix.app.Subscription.ViewModel.TransationViewModel;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.home.activity.ViewAllActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

/**
 * The home dashboard: its chain of sections, my quizzes, transactions and refunds.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private static HomeActivity home(String phone, String appType) {
        // The app type is committed synchronously before HomeActivity is built, so the dashboard
        // that setup creates already sees it.
        PathshalaApplication.getInstance().getPreferences().edit().putString(PathshalaApplication.KEY_APP_TYPE, appType).commit();
        if (phone != null) {
            signIn(phone);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (phone != null) {
            // Only signed-in homes wait on isLoadedAll. The signed-out test uses settle instead
            // and expects no sections.
            waitFor(() -> SubscriptionDashboardFragment.isLoadedAll);
        }
        return home;
    }

    private static ViewGroup sections(HomeActivity home) {
        Fragment dashboard = home.getSupportFragmentManager().findFragmentById(R.id.sections_container);
        // The id sections_container is used twice: once for the activity's fragment slot, and
        // again inside the dashboard fragment's view for the layout that holds the section views.
        return dashboard.getView().findViewById(R.id.sections_container);
    }

    private static List<Object> sectionTags(HomeActivity home) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < sections(home).getChildCount(); i++) {
            View child = sections(home).getChildAt(i);
            // Sections are told apart by tags such as STUDENT or QUIZ. The empty view is
            // recognised by its tv_empty id and reported as "empty view".
            tags.add(child.getId() == R.id.tv_empty ? "empty view" : child.getTag());
        }
        return tags;
    }

    private static RecyclerView list(HomeActivity home, int sectionId, int listId) {
        // The outer id picks the section view, and the list is then found inside it, because
        // several sections reuse home_recent_list.
        return home.findViewById(sectionId).findViewById(listId);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void studentChainIsCoursesQuizzesTransactionsAndPullToRefreshRebuildsIt() throws Exception {
        HomeActivity home = home(PHONE, "student");
        // A signed-in student gets three sections, in this order: STUDENT, QUIZ, COMBO.
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO"), sectionTags(home));

        // The section with id 118 lists two courses, and tapping the first opens course 11.
        RecyclerView courses = list(home, 118, R.id.home_recent_list);
        assertEquals(2, courses.getAdapter().getItemCount());
        courses.getChildAt(0).performClick();
        Intent course = nextStarted(home);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(11, course.getIntExtra("CourseId", 0));

        // The SwipeRefreshLayout is two parents above the section layout. A pull cuts the chain
        // back to STUDENT, and the rest is added again as answers arrive.
        pull((SwipeRefreshLayout) sections(home).getParent().getParent());
        assertEquals(Arrays.asList("STUDENT"), sectionTags(home));
        // a second pull before the courses come back leaves the first one's sections
        pull((SwipeRefreshLayout) sections(home).getParent().getParent());
        assertEquals(Arrays.asList("STUDENT"), sectionTags(home));
        // The rebuild counts as done once three sections are back and section 120's transaction
        // list holds its two rows.
        waitFor(() -> sectionTags(home).size() == 3 && list(home, 120, R.id.transation_recycylerview).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO"), sectionTags(home));

        // Quizzes, then back, shows the dashboard's sections again
        home.findViewById(R.id.btn_quiz).performClick();
        // Quizzes replace the dashboard, and back brings it back to load again, so the test waits
        // on isLoadedAll once more before it compares the chain.
        home.onBackPressed();
        waitFor(() -> SubscriptionDashboardFragment.isLoadedAll);
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO"), sectionTags(home));
    }

    /**
     * Holds the stand-in server: it answers nothing until the returned latch is counted down.
     */
    private static CountDownLatch holdServer() throws InterruptedException {
        // held tells the caller that the thread owns BackendServer's class lock; counting down
        // release lets the thread exit and drop the lock.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (BackendServer.class) {
                held.countDown();
                try {
                    // An interrupt only ends the wait early; leaving the synchronized block
                    // releases the lock either way.
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        // Returns only once the lock is held, so whatever the caller does next runs while the
        // server is blocked.
        held.await();
        return release;
    }

    @Test
    public void aPullWhileTheQuizzesLoadEndsWithEachSectionOnce() throws Exception {
        PathshalaApplication.getInstance().getPreferences().edit().putString(PathshalaApplication.KEY_APP_TYPE, "student").commit();
        signIn(PHONE);
        CountDownLatch server = holdServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        server.countDown(); // the courses are answered; the quizzes are asked while it is held again
        long end = System.currentTimeMillis() + 10_000;
        // Spins until the main looper has a task posted, that is, until the courses answer has
        // arrived, with a 10-second limit.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The server is held again before that task runs, so the quiz request it triggers stays
        // unanswered.
        server = holdServer();
        shadowOf(Looper.getMainLooper()).idle();
        // At this point QUIZ is already in the chain while its request is still pending.
        assertEquals(Arrays.asList("STUDENT", "QUIZ"), sectionTags(home));

        // The pull happens while the first quiz request is held; releasing the server then lets
        // both the old and the new answers arrive.
        pull((SwipeRefreshLayout) sections(home).getParent().getParent());
        server.countDown();
        waitFor(() -> SubscriptionDashboardFragment.isLoadedAll);
        settle();
        // Each section appears once; a QUIZ or COMBO added twice by the two answers would fail
        // here.
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO"), sectionTags(home));
    }

    @Test
    public void eduStoreChainAddsFollowedEducatorsAndInstitutesAndUnfollowDropsTheRow() {
        HomeActivity home = home(PHONE, "edustore");
        // edustore extends the student chain with followed educators and followed institutes,
        // tagged by those names.
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO", "educator_followed", "institute_followed"), sectionTags(home));
        RecyclerView educators = list(home, 130, R.id.home_recent_list);
        assertEquals(Arrays.asList("Asha Verma", "Unfollow", "Ravi Mehta", "Unfollow"), shownTexts(educators));
        educators.getChildAt(0).findViewById(R.id.btn_unfollow).performClick();
        // The row goes only after the server confirms the unfollow, so the test waits for the
        // adapter to drop to one row.
        waitFor(() -> educators.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Ravi Mehta", "Unfollow"), shownTexts(educators));
        // Unfollowing an educator leaves the institutes in section 131 unchanged.
        assertEquals(Arrays.asList("Lakeside Academy", "Unfollow"), shownTexts(list(home, 131, R.id.home_recent_list)));
    }

    @Test
    public void emptyViewIsAppendedOnceOnlyWhenEverySectionIsEmpty() {
        // The account 5550001111 has nothing in any section, so the empty view is appended exactly
        // once, after the last section, for both app types.
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO", "empty view"), sectionTags(home("5550001111", "student")));
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO", "educator_followed", "institute_followed", "empty view"),
                sectionTags(home("5550001111", "edustore")));
        // courses empty but quizzes not: the AND over the sections is false
        assertEquals(Arrays.asList("STUDENT", "QUIZ", "COMBO"), sectionTags(home("5550002222", "student")));
    }

    @Test
    public void signedOutDashboardHasNoSections() {
        // With a null phone nobody signs in, so the dashboard must add no section views even after
        // pending calls settle.
        HomeActivity home = home(null, "student");
        settle();
        assertEquals(0, sections(home).getChildCount());
    }

    @Test
    public void quizTapAndViewAllOpenTheQuizWithItsExtras() {
        HomeActivity home = home(PHONE, "student");
        // Section 129 lists my quizzes. Tapping its first row passes the quiz's fields as extras.
        list(home, 129, R.id.home_recent_list).getChildAt(0).performClick();
        Intent quiz = nextStarted(home);
        assertEquals(QuizIntroductionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(31, quiz.getIntExtra("QUIZ_ID", 0));
        assertEquals("Algebra Warm-up", quiz.getStringExtra("QUIZ_TITLE"));
        assertEquals(10, quiz.getIntExtra("QUIZ_QUES", 0));
        assertEquals(15, quiz.getIntExtra("QUIZ_DURATION", 0));
        assertEquals(2, quiz.getIntExtra("QUIZ_SCORE", 0));
        assertEquals(10, quiz.getIntExtra("QUIZ_MIN_SCORE", 0));
        // The default of true makes this check fail if FROM_QUIZ_LIST is missing, not only when it
        // is true.
        assertFalse(quiz.getBooleanExtra("FROM_QUIZ_LIST", true));

        // View All checks connectivity first, so offline it starts nothing; the same tap online
        // opens ViewAllActivity1.
        setOnline(home, false);
        home.findViewById(129).findViewById(R.id.view_all).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        setOnline(home, true);
        home.findViewById(129).findViewById(R.id.view_all).performClick();
        Intent viewAll = nextStarted(home);
        assertEquals(ViewAllActivity1.class.getName(), viewAll.getComponent().getClassName());

        // The View All screen loads my quizzes itself, and its second row opens quiz 32 with its
        // own duration of 20.
        ViewAllActivity1 all = Robolectric.buildActivity(ViewAllActivity1.class, viewAll).setup().get();
        RecyclerView myQuizzes = all.findViewById(R.id.recycler_view_quiz);
        waitFor(() -> myQuizzes.getChildCount() == 2);
        myQuizzes.getChildAt(1).performClick();
        Intent second = nextStarted(all);
        assertEquals(32, second.getIntExtra("QUIZ_ID", 0));
        assertEquals(20, second.getIntExtra("QUIZ_DURATION", 0));
        assertFalse(second.getBooleanExtra("FROM_QUIZ_LIST", true));
    }

    @Test
    public void myQuizListShowsNoDataWhenTheServerHasNone() {
        // Signs in an account that has no quizzes. A ViewAllActivity1 built with no intent extras
        // must then show tv_no_data.
        home("5550001111", "student");
        ViewAllActivity1 all = Robolectric.buildActivity(ViewAllActivity1.class).setup().get();
        waitFor(() -> all.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refundAsksFirstAndOnAgreeMarksTheRowRefundInitiated() {
        HomeActivity home = home(PHONE, "student");
        RecyclerView transactions = list(home, 120, R.id.transation_recycylerview);
        View algebra = transactions.getChildAt(0);
        // The successful Algebra transaction shows a Refund button; the second row's button is
        // gone.
        assertEquals(Arrays.asList("Algebra Foundations", "INR 499", "success", "Refund"), shownTexts(algebra));
        assertEquals(View.GONE, transactions.getChildAt(1).findViewById(R.id.btn_refund).getVisibility());

        // Tapping the row itself opens a details dialog that includes the amount.
        algebra.performClick();
        assertTrue(message(latestDialog()).contains("INR 499"));
        latestDialog().dismiss();

        algebra.findViewById(R.id.btn_refund).performClick();
        assertEquals("Do you want a refund for this course?", message(latestDialog()));
        // Declining sends nothing, so after settle the status is still success.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("success", ((TextView) algebra.findViewById(R.id.tv_status)).getText().toString());

        algebra.findViewById(R.id.btn_refund).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Agreeing calls the refund. On success the row shows refundinitiated, a confirmation
        // dialog appears and the Refund button is hidden.
        waitFor(() -> ((TextView) transactions.getChildAt(0).findViewById(R.id.tv_status)).getText().toString().equals("refundinitiated"));
        assertEquals("Your refund has been initiated", message(latestDialog()));
        assertEquals(View.GONE, transactions.getChildAt(0).findViewById(R.id.btn_refund).getVisibility());

        AtomicReference<RefundResponse> again = new AtomicReference<>();
        // A second refund for transaction 901, sent straight through TransationViewModel, must
        // come back failed. observeForever needs no lifecycle owner, and the AtomicReference hands
        // the value to the wait.
        new TransationViewModel().refundCall(901).observeForever(again::set);
        waitFor(() -> again.get() != null);
        assertEquals("failed", again.get().getStatus());
    }
}
