/*
 * Checks, against the local BackendServer, the quiz entry on home, a tutor's screen and its share
 * links, after each test restarts the server and signs in. A tap on a quiz category routes to one
 * of two fragments. The tutor's screen lists published courses and quizzes, picks the quiz picture
 * from a remote-config flag and opens each item. Each share button builds a wrapped deep link and
 * opens the chooser only while online. tutor() opens tutor 21's screen and waits for its three
 * rows, and rows() finds that list by position.
 */
package com.telretix.app;

import static com.telretix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.Teacher.Activity.TeacherScreenActivity;
import com.telretix.app.account.activity.QuizIntroductionActivity;
import com.telretix.app.account.fragment.QuizCategoryFragment;
import com.telretix.app.home.activity.CourseDetailActivity;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.home.fragment.SubCategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Quiz categories from the home screen, a tutor's screen and its share links.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTutorAndShareTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        // Every test here needs a session; the intent that sign-in starts next is not used.
        signIn(PHONE);
    }

    private static TeacherScreenActivity tutor() {
        // Tutor 21's screen is expected to hold three rows: two courses, then one quiz.
        Intent intent = new Intent(context(), TeacherScreenActivity.class).putExtra("author_id", "21");
        TeacherScreenActivity screen = Robolectric.buildActivity(TeacherScreenActivity.class, intent).setup().get();
        // Rows arrive from the server after setup, so the helper waits until the adapter holds all
        // three.
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 3);
        return screen;
    }

    private static RecyclerView rows(TeacherScreenActivity screen) {
        // The list has no id lookup here; it is the first child of the activity's content view.
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void quizEntryListsCategoriesAndOpensTheOptionsOfOneWithOptions() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_quiz).performClick();
        // The category list lives in a fragment that the click adds, so it is null until the
        // transaction and request finish; two children means both categories are bound.
        waitFor(() -> home.findViewById(R.id.recycler_quiz_category) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_quiz_category)).getChildCount() == 2);
        RecyclerView categories = home.findViewById(R.id.recycler_quiz_category);
        assertEquals(Arrays.asList("Mathematics", "Languages"), shownTexts(categories));

        // Languages, at index 1, opens QuizCategoryFragment, while Mathematics, at index 0, opens
        // SubCategoryFragment with its options listed under its own title.
        categories.getChildAt(1).performClick();
        // Idling the main looper runs the pending fragment transaction before the check reads
        // sections_container.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.sections_container) instanceof QuizCategoryFragment);

        categories.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.sections_container) instanceof SubCategoryFragment);
        assertEquals("Mathematics quizzes", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("Algebra", "Geometry"), shownTexts(home.findViewById(R.id.list_options)));

        // Back must bring the category list back, with both categories in the same order.
        home.onBackPressed();
        waitFor(() -> home.findViewById(R.id.recycler_quiz_category) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_quiz_category)).getChildCount() == 2);
        assertEquals(Arrays.asList("Mathematics", "Languages"), shownTexts(home.findViewById(R.id.recycler_quiz_category)));
    }

    @Test
    public void tutorScreenListsPublishedCoursesAndQuizzesAndOpensThem() {
        TeacherScreenActivity screen = tutor();
        RecyclerView rows = rows(screen);
        // Each row shows its title, then a price or question count, then Share: the paid course
        // shows ₹299, the free one shows "Free", and the quiz shows its question count.
        assertEquals(Arrays.asList("Trigonometry", "₹299", "Share"), shownTexts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Calculus Primer", "Free", "Share"), shownTexts(rows.getChildAt(1)));
        assertEquals(Arrays.asList("Trig Ratios", "Questions 25", "Share"), shownTexts(rows.getChildAt(2)));
        // With the remote-config flag at its default, the quiz row shows the bundled ic_quiz
        // drawable.
        ImageView quizPicture = rows.getChildAt(2).findViewById(R.id.iv_search);
        assertEquals(R.drawable.ic_quiz, shadowOf(quizPicture.getDrawable()).getCreatedFromResId());

        rows.getChildAt(0).performClick();
        Intent course = nextStarted(screen);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // A course row passes its id as the int extra CourseId, here 13. The quiz row passes
        // QUIZ_ID 33 and FROM_QUIZ_LIST true.
        assertEquals(13, course.getIntExtra("CourseId", 0));
        rows.getChildAt(2).performClick();
        Intent quiz = nextStarted(screen);
        assertEquals(QuizIntroductionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(33, quiz.getIntExtra("QUIZ_ID", 0));
        assertTrue(quiz.getBooleanExtra("FROM_QUIZ_LIST", false));

        // commit writes set_default_quiz_image synchronously, so the screen reopened next reads
        // false and must not use the ic_quiz default.
        context().getSharedPreferences("remote_config", 0).edit().putBoolean("set_default_quiz_image", false).commit();
        ImageView ownPicture = rows(tutor()).getChildAt(2).findViewById(R.id.iv_search);
        // Either no drawable or one not created from ic_quiz passes.
        assertTrue(ownPicture.getDrawable() == null || shadowOf(ownPicture.getDrawable()).getCreatedFromResId() != R.drawable.ic_quiz);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowReboundFromACourseToAQuizAndBackShowsWhatEachFills() {
        // Binds one holder to the quiz and then back to a course, as recycling would, so the
        // course binding must leave nothing from the quiz's texts.
        RecyclerView rows = rows(tutor());
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(0));
        // bindViewHolder puts position 2, the quiz, into the holder of the first row, a course.
        adapter.bindViewHolder(row, 2);
        assertEquals(Arrays.asList("Trig Ratios", "Questions 25", "Share"), shownTexts(row.itemView));
        adapter.bindViewHolder(row, 0);
        assertEquals(Arrays.asList("Trigonometry", "₹299", "Share"), shownTexts(row.itemView));
    }

    @Test
    public void shareBuildsThatItemsLinkAndOpensTheShareSheetOnlyOnline() {
        TeacherScreenActivity screen = tutor();
        RecyclerView rows = rows(screen);
        // Row 0 is course 13 and row 2 is quiz 33. Each expected share text wraps the portal URL,
        // Uri-encoded, in the link query parameter.
        String[] links = {"course/13", "quiz/33"};
        int[] positions = {0, 2};
        for (int i = 0; i < links.length; i++) {
            rows.getChildAt(positions[i]).findViewById(R.id.share_button).performClick();
            // A dialog shows right after the tap and is dismissed once the main looper runs the
            // queued result.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent chooser = nextStarted(screen);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real share intent in EXTRA_INTENT, and the share text is
            // read from that intent.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://links.example/?link=" + android.net.Uri.encode("https://learning-portal.example/" + links[i]),
                    share.getStringExtra(Intent.EXTRA_TEXT));
        }
        // Offline, a tap on share must start nothing, not even the chooser.
        setOnline(screen, false);
        rows.getChildAt(0).findViewById(R.id.share_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
