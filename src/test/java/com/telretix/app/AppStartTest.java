/*
 * Drives the app's start as a user meets it, under Robolectric, against the local BackendServer.
 * Without a session, the splash sends the user to OTP login. After a sign-in through that screen,
 * a fresh splash routes to home, and home lists the user's courses, which the first test also
 * prints. The second test checks that a blank phone number is refused with a toast, with no
 * session made and no screen started.
 */
package com.telretix.app;

import static com.telretix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telretix.app.OtpLogin.OtpLoginActivity;
import com.telretix.app.Subscription.Fragment.SubscriptionDashboardFragment;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.home.activity.HomeActivity;
import com.telretix.app.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The start as a user meets it; the README's start command runs this class and reads what it
 * prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Each test restarts the server and clears any push target that SplashActivity kept, so
        // tests cannot leak state into one another.
        startServer();
    }

    @Test
    public void splashSignInThenHomeShowsTheUsersCourses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no session yet, the first activity the splash starts must be OTP login.
        Intent login = nextStarted(splash);
        assertEquals(OtpLoginActivity.class.getName(), login.getComponent().getClassName());

        Intent afterSignIn = signIn(PHONE);
        assertTrue(PathshalaApplication.getInstance().isUserLoggedIn());
        // The intent that login started next is fed to a second splash, which now sees the session
        // and must route to home.
        SplashActivity splashAgain = Robolectric.buildActivity(SplashActivity.class, afterSignIn).setup().get();
        Intent home = nextStarted(splashAgain);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Home fills its sections asynchronously, so the test waits on the dashboard fragment's
        // static isLoadedAll flag before it reads the screen.
        waitFor(() -> SubscriptionDashboardFragment.isLoadedAll);
        List<String> screen = shownTexts(homeActivity.findViewById(android.R.id.content));
        System.out.println("Home screen of " + PHONE + ":");
        screen.forEach(text -> System.out.println("  " + text));
        // The seeded account must show the My Courses heading and both of its course titles
        // somewhere among the visible texts.
        assertTrue(screen.containsAll(List.of("My Courses", "Algebra Foundations", "Geometry Basics")));
    }

    @Test
    public void anEmptyNumberIsRefusedAndNothingIsSent() {
        OtpLoginActivity login = Robolectric.buildActivity(OtpLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("  ");
        login.findViewById(R.id.btn_login).performClick();
        // settle gives any request the click might have sent time to come back, so the checks
        // below also cover a late reply.
        settle();
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(PathshalaApplication.getInstance().isUserLoggedIn());
        // No started activity means the login screen never moved on.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
