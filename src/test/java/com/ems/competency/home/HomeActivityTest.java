/*
 * Robolectric tests of HomeActivity once a learner has logged in through TestSupport against the
 * test server. They cover device token registration as the server records it, the logout
 * confirmation and how it clears the "competency" preferences, the forced update dialog driven by
 * FirebaseRemoteConfig defaults, Back between drawer screens and the exit dialog, and the session
 * refresh on resume once Login_Time is old. Each test starts from freshStart with location
 * permissions; drawer, latestAlert and registration are shared helpers.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LoginActivity;
import com.ems.competency.utility.RTPermissionHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The learner's shell after logging in: push registration, logout, forced update, Back, session refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The preference file the session is read from: tests check LoginStatus and Login_token in it
     * and write Login_Time into it.
     */
    private final SharedPreferences session = RuntimeEnvironment.getApplication()
            .getSharedPreferences("competency", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestSupport.freshStart(RTPermissionHelper.permissionsLocationRequired);
    }

    @Test
    public void logoutAsksFirstAndYesRemovesThisDevicesTokenClearsTheSessionAndOpensTheLoginScreen() {
        // The token is read before logging in, so the registration the server records for it can
        // be found and later seen removed.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        // Registration reaches the server after login completes, so the test waits for it instead
        // of checking at once.
        TestSupport.waitFor(() -> registration(token) != null);
        assertEquals(1, registration(token).get("OrganizationId").getAsInt());

        // "No" must close the dialog and change nothing: the activity keeps running, nothing is
        // started, and LoginStatus stays "true".
        drawer(home, R.id.nav_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(confirm.isShowing());
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("true", session.getString("LoginStatus", null));

        drawer(home, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The session is cleared 500 ms after "Yes": the removal goes out with it still in place.
        TestSupport.waitFor(() -> registration(token) == null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestSupport.follow(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(session.contains("LoginStatus"));
        assertFalse(session.contains("Login_token"));

        // Logging in again registers the same token again, so logging out does not keep the device
        // from registering.
        TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class);
        TestSupport.waitFor(() -> registration(token) != null);
    }

    @Test
    public void aRequiredUpdateForAnotherVersionShowsUpdateAvailableAndOkOpensTheStore() {
        Map<String, Object> config = new HashMap<>();
        // Setting defaults before login makes the update check see an update required for version
        // "1.3", which the next test shows is not the installed one.
        config.put("force_update_required", true);
        config.put("force_update_current_version", "1.3");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        AlertDialog update = latestAlert();
        assertEquals("Update Available", ((TextView) update.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK opens the store page for this app's package and finishes home, so the learner cannot
        // continue without updating.
        assertEquals("market://details?id=com.ems.competency", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void noUpdateIsAskedWithTheAppsDefaultsNorWhenTheRequiredVersionIsInstalled() {
        // The intent is kept so a second HomeActivity can be started the same way once the config
        // has changed.
        Intent home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).getIntent();
        assertNull(latestAlert());

        Map<String, Object> config = new HashMap<>();
        config.put("force_update_required", true);
        config.put("force_update_current_version", "1.2");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // A fresh activity is set up because the check runs while the activity starts; with "1.2"
        // required, no dialog shows.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertNull(latestAlert());
    }

    @Test
    public void backOnHomeAsksToExitAndOnAnotherDrawerScreenReturnsHome() {
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        // The history item swaps in DeviceSubmissionsFragment; Back then returns to HomeFragment
        // and the app name title without asking anything.
        drawer(home, R.id.nav_history);
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.shownFragment(home) instanceof DeviceSubmissionsFragment);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.shownFragment(home) instanceof HomeFragment);
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertNull(latestAlert());

        // Back on the home screen itself is what asks to exit, and Yes finishes the activity.
        home.onBackPressed();
        AlertDialog exit = latestAlert();
        assertEquals(home.getString(R.string.confirm_exit), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void resumingAfter55MinutesRefreshesTheSessionAndTheHomeListReloads() {
        ActivityController<HomeActivity> controller = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class);
        HomeActivity home = controller.get();
        View root = TestSupport.shownFragment(home).getView();
        RecyclerView list = root.findViewById(R.id.check_list_recycler_view);
        // Waits for the first load, so the reload seen later is not mistaken for it.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String oldToken = session.getString("Login_token", null);
        // Set by the test receiver when it sees the progress view showing at the moment the
        // broadcast arrives.
        AtomicBoolean reloading = new AtomicBoolean();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs right after the home list's own receiver for the same broadcast.
                View progress = root.findViewWithTag("GlobalClass.fragmentProgress");
                reloading.set(progress != null && progress.getVisibility() == View.VISIBLE);
            }
        }, new IntentFilter("token_updated"));
        // Login_Time 56 minutes back is past the 55 minute limit; commit writes synchronously, so
        // the value is in place before resume reads it.
        session.edit().putLong("Login_Time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(56)).commit();

        // Pausing and resuming is what triggers the session check.
        controller.pause().resume();
        TestSupport.waitFor(reloading::get);
        // A new token must have replaced the old one, and the list must reload and finish with
        // rows again.
        assertFalse(oldToken.equals(session.getString("Login_token", null)));
        TestSupport.waitFor(() -> root.findViewWithTag("GlobalClass.fragmentProgress").getVisibility() == View.GONE);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /**
     * performIdentifierAction runs a menu item's action as if it were tapped, without opening the
     * drawer.
     */
    private static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Keeps the last AlertDialog still showing in shown order, returning null if none is showing;
     * getLatestDialog would also return dismissed or non-alert dialogs.
     */
    private static AlertDialog latestAlert() {
        Dialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) latest = d;
        }
        return (AlertDialog) latest;
    }

    /**
     * Looks for the server's registration of user 101 with this exact token, returning null when
     * there is none.
     */
    private static JsonObject registration(String token) {
        for (JsonObject r : TestSupport.server().getDeviceRegistrations()) {
            if (r.get("UserId").getAsInt() == 101 && token.equals(r.get("DeviceToken").getAsString())) return r;
        }
        return null;
    }
}
