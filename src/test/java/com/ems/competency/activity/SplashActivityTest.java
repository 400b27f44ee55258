/*
 * Tests for the launcher screen, run with Robolectric against the test server. Once the main
 * looper is advanced three seconds, the splash finishes and starts the login screen, the learner
 * home or the preceptor's learner list, according to who logged in earlier. A stored login older
 * than 55 minutes is renewed with the saved credentials before the splash moves on. The session is
 * read and altered directly in the "competency" shared preferences. loggedInEarlier logs in
 * through the real login screen, then drops the next screen unbuilt.
 */
package com.ems.competency.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.ems.competency.TestSupport;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.home.PreceptorLearnersActivity;
import com.ems.competency.utility.RTPermissionHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher screen: where the splash leads, and the refresh of an old login on the way. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The private preferences file holding the session; the tests read and overwrite its keys
     * directly.
     */
    private final SharedPreferences session = RuntimeEnvironment.getApplication()
            .getSharedPreferences("competency", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Each test begins from the state freshStart sets up, with the location permissions handed
        // to it.
        TestSupport.freshStart(RTPermissionHelper.permissionsLocationRequired);
    }

    @Test
    public void nobodyLoggedInReachesTheLoginScreenAfterTheSplash() {
        splashLeadsTo(LoginActivity.class);
    }

    @Test
    public void aLoggedInLearnerGoesHomeAndAPreceptorToTheLearnerList() {
        // The preceptor logs in second, so the splash then reads the preceptor's session instead
        // of the learner's.
        loggedInEarlier(TestSupport.LEARNER, "learner123");
        splashLeadsTo(HomeActivity.class);

        loggedInEarlier(TestSupport.PRECEPTOR, "preceptor123");
        splashLeadsTo(PreceptorLearnersActivity.class);
    }

    @Test
    public void aLoginOlderThan55MinutesIsRefreshedWithTheSavedCredentialsOnTheWay() {
        loggedInEarlier(TestSupport.LEARNER, "learner123");
        // The old token is kept to show later that the refresh replaced it.
        String oldToken = session.getString("Login_token", null);
        // 56 minutes back puts the login one minute past the 55-minute limit.
        long longAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(56);
        // commit writes at once. The name "stale" lets the wait below see when the refresh has
        // rewritten the user's details.
        session.edit().putLong("Login_Time", longAgo).putString("User_Name", "stale").commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The refresh is done once the stored name is the server's again.
        TestSupport.waitFor(() -> "Sam Learner".equals(session.getString("User_Name", null)));
        assertNotEquals(oldToken, session.getString("Login_token", null));
        assertTrue(session.getLong("Login_Time", 0) > longAgo);
        // Then the splash's delay is run out, so it starts the home screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.follow(splash, HomeActivity.class);
    }

    /** Logs in on the login screen; the user then leaves the app before the next screen opens. */
    private static void loggedInEarlier(String email, String password) {
        LoginActivity login = TestSupport.submitLogin(email, password);
        // getNextStartedActivity removes the intent without building the activity, so the next
        // screen never opens.
        TestSupport.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    private static void splashLeadsTo(Class<? extends android.app.Activity> expected) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of main looper time lets the splash's delayed navigation run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // follow builds the started activity; comparing classes confirms where the intent pointed.
        assertEquals(expected, TestSupport.follow(splash, expected).get().getClass());
    }
}
