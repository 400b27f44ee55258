/*
 * Drives My Submissions through Robolectric. Each test logs the seeded learner in with
 * LearnerScreens and saves History Taking, so a submission is stored on the device. It then steers
 * that submission into a pending, failed or sent state by refusing it at the shared test server,
 * swapping the saved login token or cutting the network. The stored records are read back through
 * DataBaseHelper and compared with the newest rows of the list, and assertRow checks each row's
 * label, feedback text and Retry button. The teardown hands null to refuseSubmissions and turns
 * the network back on, since tests here change both.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.PreferenceHelper;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My Submissions (DeviceSubmissionsFragment): the stored submissions with their status, Retry, failure reports. */
@RunWith(RobolectricTestRunner.class)
public class MySubmissionsTest {

    /**
     * Runs after each test: it first closes what TestSupport opened, then puts back the two things
     * tests here change, the server's submission refusal and the network.
     */
    @After
    public void accept() {
        TestSupport.closeAll();
        TestSupport.server().refuseSubmissions(null);
        LearnerScreens.setOnline(true);
    }

    @Test
    public void aSubmissionTheServerKeepsRefusingFailsAndOnRetryIsReported() {
        // With refuseSubmissions given "0", the server turns this upload away, so the tries this
        // test makes end in failure.
        TestSupport.server().refuseSubmissions("0");
        ActivityController<HomeActivity> home = logInToHome();
        HomeActivity screen = home.get();
        LearnerScreens.okBackToHome(LearnerScreens.saveHistoryTaking(home, "Needs a fuller history."), home);
        // Status "2" on the newest stored record is what the first upload attempt leaves here; the
        // later tries are counted through getTryCount instead.
        runUntil(() -> "2".equals(stored(screen, 0).getCheckListStatus()));
        // the chain is over: the home screen's sync banner goes
        runUntil(() -> screen.findViewById(R.id.bottom_synced).getVisibility() == View.GONE);

        TestSupport.drawer(screen, R.id.nav_history);
        // After one try the row still reads pending and has no Retry button; Failed only appears
        // after the tries below.
        assertRow(screen, "Submission - Pending", false);
        // two more tries, each when the home screen shows again
        for (int tries = 1; tries <= 2; tries++) {
            // Waiting for getTryCount to reach 1 and then 2 before reopening history makes each
            // switch to Home produce its own recorded try, so the two cannot merge into one.
            TestSupport.drawer(screen, R.id.nav_home);
            String count = String.valueOf(tries);
            runUntil(() -> count.equals(stored(screen, 0).getTryCount()));
            TestSupport.drawer(screen, R.id.nav_history);
        }
        // After the third try in all, the row turns to Submission Failed and offers Retry.
        View failed = assertRow(screen, "Submission Failed", true);

        // Counting the reports first lets the test pick the new one by index, even when earlier
        // reports already sit on the shared server.
        int reports = TestSupport.server().getFailureReports().size();
        failed.findViewById(R.id.btn_retry).performClick();
        runUntil(() -> TestSupport.server().getFailureReports().size() > reports);
        JsonObject report = TestSupport.server().getFailureReports().get(reports);
        // The report carries the seeded learner's email and name, the checklist name, the stored
        // record's blob file name and an orgId of 1.
        assertEquals("learner@example.com", report.get("emailid").getAsString());
        assertEquals("Sam Learner", report.get("username").getAsString());
        assertEquals("History Taking", report.get("checklistname").getAsString());
        assertEquals(stored(screen, 0).getBlobFileName(), report.get("filename").getAsString());
        assertEquals(1, report.get("orgId").getAsInt());
        // After reporting, the status becomes a text starting "Submission on " and Retry is
        // hidden; the rest of that text is not fixed, so it is read back and reused.
        runUntil(() -> rowStatus(screen).startsWith("Submission on "));
        assertRow(screen, rowStatus(screen), false);
    }

    @Test
    public void aSubmissionThatCouldNotBeSentIsSentOnRetryAndTheOneWaitingBehindFollows() {
        ActivityController<HomeActivity> home = logInToHome();
        HomeActivity screen = home.get();
        // The helper leaves the older record failed with Retry and the newer one pending behind
        // it.
        View failed = failedWithAnotherWaiting(home);

        int posted = TestSupport.server().getSubmissions().size();
        failed.findViewById(R.id.btn_retry).performClick();
        // Retry hands the work to BackGroundService, checked through the next service the activity
        // started.
        assertEquals(BackGroundService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        // Two uploads must arrive: first the retried older record (index 1), then the one that was
        // waiting (index 0), matched by fileName.
        runUntil(() -> TestSupport.server().getSubmissions().size() == posted + 2);
        assertEquals(stored(screen, 1).getBlobFileName(), TestSupport.server().getSubmissions().get(posted).get("fileName").getAsString());
        assertEquals(stored(screen, 0).getBlobFileName(), TestSupport.server().getSubmissions().get(posted + 1).get("fileName").getAsString());
        runUntil(() -> rowStatus(screen).startsWith("Submission on "));
        String submitted = rowStatus(screen);
        assertRow(screen, submitted, false);
        // an upload's progress notice arriving once nothing is pending leaves the list shown
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("update_progress"));
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_list_recycler_view).getVisibility());
        assertRow(screen, submitted, false);

        // onRefresh is called on the shown fragment without any gesture; it has to return with the
        // spinner off and leave the row as it was.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        ((DeviceSubmissionsFragment) TestSupport.shownFragment(screen)).onRefresh();
        assertFalse(swipe.isRefreshing());
        assertRow(screen, submitted, false);
    }

    @Test
    public void aRetryThatFailsAgainRaisesTheRetriedSubmissionsCount() {
        ActivityController<HomeActivity> home = logInToHome();
        HomeActivity screen = home.get();
        View failed = failedWithAnotherWaiting(home);
        // the first try of the waiting one failed too
        String user = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, screen);
        // Status "2" and retry count "1" are written straight into the newest record, so both
        // stored submissions look failed before Retry.
        new DataBaseHelper(screen).updateRecordStatus(user, Integer.parseInt(stored(screen, 0).getCheckListId()), "2");
        new DataBaseHelper(screen).updateRetryCount(user, Integer.parseInt(stored(screen, 0).getCheckListId()), "1");

        // With the token set to "expired", the retried upload fails again, as in the helper.
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", screen);
        failed.findViewById(R.id.btn_retry).performClick();
        // The older record already went through the two failed tries the helper describes, so this
        // failed retry takes its count to "3".
        runUntil(() -> "3".equals(stored(screen, 1).getTryCount()));
    }

    @Test
    public void pullingAnEmptyListToRefreshStopsTheSpinner() {
        // No checklist is saved in this test, so My Submissions has nothing stored and shows its
        // no-result view.
        HomeActivity screen = logInToHome().get();
        TestSupport.drawer(screen, R.id.nav_history);
        runUntil(() -> screen.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE);
        ((DeviceSubmissionsFragment) TestSupport.shownFragment(screen)).onRefresh();
        // The spinner is off after onRefresh even with nothing to reload, and the empty notice
        // stays.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result_found).getVisibility());
    }

    /**
     * Saves History Taking while the server no longer takes the session's token (both tries of the upload get an
     * error), then once more offline; returns the first one's row in My Submissions, back online, with Retry.
     */
    private static View failedWithAnotherWaiting(ActivityController<HomeActivity> home) {
        HomeActivity screen = home.get();
        ActivityController<PresentationActivity> checklist = LearnerScreens.saveHistoryTaking(home, "Needs a fuller history.");
        // The real session token is kept so it can be put back before the second save.
        String session = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, screen);
        // The token is swapped before OK because the upload runs once Home shows again; with
        // "expired" both tries are refused.
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", screen);
        LearnerScreens.okBackToHome(checklist, home);
        TestSupport.drawer(screen, R.id.nav_history);
        assertRow(screen, "Submission Failed", true);

        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, session, screen);
        TestSupport.drawer(screen, R.id.nav_home);
        checklist = LearnerScreens.saveHistoryTaking(home, "Needs a fuller history.");
        // Going offline before OK keeps the second submission from being sent, so it stays pending
        // behind the failed one.
        LearnerScreens.setOnline(false);
        LearnerScreens.okBackToHome(checklist, home);
        TestSupport.drawer(screen, R.id.nav_history);
        assertRow(screen, "Submission - Pending", false);
        // The network comes back before returning, so the callers' Retry can reach the server.
        LearnerScreens.setOnline(true);
        // Child 1 is the older, failed row, since row 0 is the newest.
        View failed = ((RecyclerView) screen.findViewById(R.id.check_list_recycler_view)).getChildAt(1);
        assertEquals("Submission Failed", TestSupport.text(failed, R.id.item_status));
        return failed;
    }

    /** A submission stored on the device, 0 the newest. */
    private static SaveSubmitDataPojo stored(HomeActivity home, int newest) {
        // Reads every submission stored for the logged-in user id and picks one by index; an index
        // past the list's end throws.
        return new DataBaseHelper(home).getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, home)).get(newest);
    }

    /**
     * The first row's status, or an empty string while the list has no children, so runUntil can
     * poll it before any rows bind.
     */
    private static String rowStatus(HomeActivity home) {
        RecyclerView rows = home.findViewById(R.id.check_list_recycler_view);
        return rows.getChildCount() == 0 ? "" : ((TextView) rows.getChildAt(0).findViewById(R.id.item_status)).getText().toString();
    }

    /** Waits for My Submissions to show the newest row with this status, then checks its texts and Retry button. */
    private static View assertRow(HomeActivity home, String status, boolean retry) {
        // Every row here comes from the same History Taking save, so the label and feedback are
        // fixed; only the status and Retry differ.
        runUntil(() -> rowStatus(home).equals(status));
        View row = ((RecyclerView) home.findViewById(R.id.check_list_recycler_view)).getChildAt(0);
        assertEquals("Internal Medicine (History Taking)", ((TextView) row.findViewById(R.id.item_label)).getText().toString());
        assertEquals("(Feedback - Needs a fuller history.)", ((TextView) row.findViewById(R.id.item_narrative)).getText().toString());
        assertEquals(retry ? View.VISIBLE : View.GONE, row.findViewById(R.id.btn_retry).getVisibility());
        return row;
    }
}
