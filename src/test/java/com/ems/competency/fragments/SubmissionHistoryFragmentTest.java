/*
 * Runs the learner's submission history screen under Robolectric against the test server and
 * checks its rows against what the server lists in either order. Each test logs in, opens the
 * history through HistoryScreens and reads the list rows as strings. The paging tests first call
 * fillPages so the paging learner has whole pages of twenty. Tests that need failing requests
 * repoint the shared static GlobalClass.WEBSERVICE_URL at a local socket that never answers.
 * serverBack restores that URL after every test so later tests reach the real server again.
 */
package com.ems.competency.fragments;

import static com.ems.competency.TestSupport.idle;
import static com.ems.competency.TestSupport.scrollToTheEnd;
import static com.ems.competency.TestSupport.spinnerRow;
import static com.ems.competency.TestSupport.type;
import static com.ems.competency.fragments.HistoryScreens.PAGING_LEARNER;
import static com.ems.competency.fragments.HistoryScreens.list;
import static com.ems.competency.fragments.HistoryScreens.onServer;
import static com.ems.competency.fragments.HistoryScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.BuildConfig;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The learner's server-side submission history (SH-1 to SH-7; SLIPS A6-A9). */
@RunWith(RobolectricTestRunner.class)
public class SubmissionHistoryFragmentTest {
    private static final String LEARNER = TestSupport.LEARNER;

    /**
     * JUnit runs this after each test, failed ones included, because a static URL left pointing at
     * a closed socket would outlive the test that set it.
     */
    @After
    public void serverBack() {
        GlobalClass.WEBSERVICE_URL = BuildConfig.SERVER_URL;
    }

    @Test
    public void theDrawerShowsTheLearnersSubmissionsNewestFirstWithTheOneJustSubmittedOnTop() throws IOException {
        // Submitting before logging in means the new submission is already on the server when the
        // history loads its first page.
        HistoryScreens.submit(LEARNER, 1, 1); // Physical Examination, as the app's upload posts it
        List<JsonObject> accepted = TestSupport.server().getSubmissions();
        // The last accepted submission is the one just made; its server timestamp, formatted by
        // HistoryScreens.shown, is what the top row must show.
        String submittedOn = accepted.get(accepted.size() - 1).get("submittedOn").getAsString();

        HomeActivity home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class).get();
        RecyclerView list = list(HistoryScreens.open(home).getView());

        assertEquals("Submission History", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> all = onServer(LEARNER, "DESC");
        // The first page holds at most twenty rows, so with fewer submissions the whole list is
        // compared; for example, 7 on the server gives subList(0, 7).
        assertEquals(all.subList(0, Math.min(20, all.size())), rows(list));
        assertEquals("Physical Examination | Submitted on " + HistoryScreens.shown(submittedOn), rows(list).get(0));
        // The oldest fixed submission is on the first page only when the server has twenty or
        // fewer, so the bottom-row check is skipped otherwise.
        if (all.size() <= 20) {
            assertEquals("History Taking | Submitted on " + HistoryScreens.shown("2024-04-01T14:30:00"), rows(list).get(all.size() - 1));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageBehindASpinnerRowThatGoesAwayEvenWhenThatPageIsEmpty() throws IOException {
        List<String> all = fillPages();
        RecyclerView list = list(HistoryScreens.open(TestSupport.logIn(PAGING_LEARNER, "learner123", HomeActivity.class).get()).getView());
        assertEquals(all.subList(0, 20), rows(list));
        // The reload counter and the spinner-row log are both attached before any scrolling, so
        // every page request and every spinner appearance is recorded.
        int[] reloads = TestSupport.reloads(list);
        StringBuilder spinnerRow = spinnerRow(list);

        // With 40 submissions pages is 2: the loop scrolls for pages 2 and 3, the third reply is
        // empty, and the list stays at 40 rows.
        int pages = all.size() / 20; // the last page is full, so the end asks once more and gets an empty page (A7)
        for (int page = 2; page <= pages + 1; page++) {
            scrollToTheEnd(list);
            // The first page came with opening the screen, so page n has been answered after n-1
            // further reloads; waiting on that count keeps the row check from running before the
            // reply.
            int replies = page - 1;
            TestSupport.waitFor(() -> reloads[0] == replies);
            assertEquals(all.subList(0, Math.min(all.size(), page * 20)), rows(list));
        }
        // There is one shown/gone pair per scroll, so the empty last page must still take its
        // spinner row away for the counts to match.
        assertEquals("shown gone ".repeat(pages), spinnerRow.toString());
    }

    @Test
    public void pullToRefreshShowsWhatWasSubmittedMeanwhile() throws IOException {
        HomeActivity home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class).get();
        SubmissionHistoryFragment history = HistoryScreens.open(home);
        RecyclerView list = list(history.getView());
        // The row count taken before the new submission is the length compared after the refresh.
        int shown = rows(list).size();

        HistoryScreens.submit(LEARNER, 1, 4); // Suturing, from another device
        SwipeRefreshLayout swipe = history.getView().findViewById(R.id.swipe_refresh_layout);
        history.onRefresh(); // what the swipe gesture ends in (its animation does not run without a display)
        // The refresh indicator stopping is the point after which the rows are read.
        TestSupport.waitFor(() -> !swipe.isRefreshing());

        assertEquals(onServer(LEARNER, "DESC").subList(0, shown), rows(list));
        assertTrue(rows(list).get(0).startsWith("Suturing | "));
    }

    @Test
    public void searchNarrowsByChecklistNameFromTheFourthLetterAndTheCrossOrNoMatchShowAllOrTheEmptyText() throws IOException {
        View history = HistoryScreens.open(TestSupport.logIn(LEARNER, "learner123", HomeActivity.class).get()).getView();
        RecyclerView list = list(history);
        List<String> all = rows(list);
        int[] reloads = TestSupport.reloads(list);
        EditText search = history.findViewById(R.id.et_search);

        // Three letters must not query: after a short idle the reload count is still zero and the
        // rows are unchanged.
        type(search, "Sut");
        idle(100);
        assertEquals(0, reloads[0]);
        assertEquals(all, rows(list));

        type(search, "ur"); // "Sutu", then "Sutur": a page-1 request for each
        TestSupport.waitFor(() -> reloads[0] == 2);
        List<String> suturing = new ArrayList<>();
        for (String row : onServer(LEARNER, "DESC")) {
            // The expected rows are the server's Suturing submissions, newest first, capped at the
            // first page of twenty.
            if (row.startsWith("Suturing | ") && suturing.size() < 20) {
                suturing.add(row);
            }
        }
        assertEquals(suturing, rows(list)); // each once (A6)
        assertEquals(View.VISIBLE, history.findViewById(R.id.iv_close).getVisibility());

        history.findViewById(R.id.iv_close).performClick(); // clearing the field asks for page 1, and so does the cross
        TestSupport.waitFor(() -> reloads[0] == 4);
        assertEquals(all, rows(list));
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.iv_close).getVisibility());

        type(search, "Zzzz");
        // The non-matching search is the fifth reload; its empty reply hides the list and shows
        // the empty text in its place.
        TestSupport.waitFor(() -> reloads[0] == 5);
        assertEquals(View.GONE, list.getVisibility());
        TextView empty = history.findViewById(R.id.no_result_found);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No results found.", empty.getText().toString());
    }

    @Test
    public void oldestFirstStartsAgainFromTheOldestSoTheNextPageContinuesTheOrderAndLatestFirstReturns() throws IOException {
        // The newest-first list is kept from before sorting so that switching back can be checked
        // against the same first page.
        List<String> newest = fillPages();
        List<String> oldest = onServer(PAGING_LEARNER, "ASC");
        View history = HistoryScreens.open(TestSupport.logIn(PAGING_LEARNER, "learner123", HomeActivity.class).get()).getView();
        RecyclerView list = list(history);

        sortBy(history, 1);
        // Changing the order reloads from the start rather than re-sorting the shown rows, so the
        // first twenty are the oldest twenty.
        TestSupport.waitFor(() -> rows(list).equals(oldest.subList(0, 20))); // A9
        scrollToTheEnd(list);
        // Forty rows and no spinner row together mean the second ascending page has arrived and
        // replaced its spinner.
        TestSupport.waitFor(() -> rows(list).size() == 40 && !rows(list).contains("spinner"));
        assertEquals(oldest.subList(0, 40), rows(list));

        sortBy(history, 0);
        TestSupport.waitFor(() -> rows(list).equals(newest.subList(0, 20)));
    }

    @Test
    public void aSessionRefreshWhileRowsAreShownLeavesNoOverlayOverThem() {
        ActivityController<HomeActivity> home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class);
        View history = HistoryScreens.open(home.get()).getView();
        List<String> shown = rows(list(history));

        // Moving the saved login time an hour back makes the resume treat the session as due for
        // renewal.
        long anHourAgo = System.currentTimeMillis() - 60 * 60 * 1000;
        PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time, anHourAgo, home.get());
        home.pause().resume(); // back on the screen after an hour: the session is renewed (E1, then token_updated)
        // The saved login time moving past the back-dated value shows the renewal finished; the
        // short idle lets the screen handle what follows it.
        TestSupport.waitFor(() -> PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, home.get()) > anHourAgo);
        idle(100);

        assertFalse(HistoryScreens.overlayShown(history)); // A8
        assertEquals(shown, rows(list(history)));
    }

    @Test
    public void afterStartingOfflineAFailedRefreshStopsItsSpinnerAndTheNextFillsTheList() throws IOException {
        HomeActivity home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class).get();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the history has opened
        // offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the history opens with an empty list, which the assertion below
        // checks.
        shadowOf(network).setActiveNetworkInfo(null);
        TestSupport.drawer(home, R.id.nav_submission_history);
        SubmissionHistoryFragment history = (SubmissionHistoryFragment) TestSupport.shownFragment(home);
        SwipeRefreshLayout swipe = history.getView().findViewById(R.id.swipe_refresh_layout);
        assertEquals(0, list(history.getView()).getAdapter().getItemCount());
        shadowOf(network).setActiveNetworkInfo(online);

        // While the socket is open it accepts the connection but never answers, so the refresh
        // stays in progress; closing it at the end of the try makes that request fail.
        try (ServerSocket silent = silentServer()) {
            history.onRefresh();
            assertTrue(swipe.isRefreshing());
        } // closed: the request fails
        TestSupport.waitFor(() -> !swipe.isRefreshing());

        // Back on the real server, a second refresh must fill the first page of up to twenty rows.
        GlobalClass.WEBSERVICE_URL = BuildConfig.SERVER_URL;
        history.onRefresh();
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        List<String> all = onServer(LEARNER, "DESC");
        assertEquals(all.subList(0, Math.min(20, all.size())), rows(list(history.getView())));
    }

    @Test
    public void aFailedNextPageTakesItsSpinnerRowAwayScrollingAsksAgainAndTheOrderCanChangeWhileOneIsAwaited() throws IOException {
        List<String> newest = fillPages();
        View history = HistoryScreens.open(TestSupport.logIn(PAGING_LEARNER, "learner123", HomeActivity.class).get()).getView();
        RecyclerView list = list(history);

        try (ServerSocket silent = silentServer()) {
            scrollToTheEnd(list);
            // Index 20 is the row after the first full page, where the spinner row sits while page
            // 2 is awaited.
            assertEquals("spinner", rows(list).get(20));
        } // closed: the request fails
        // Twenty rows again means the failed request took its spinner row away.
        TestSupport.waitFor(() -> rows(list).size() == 20);
        GlobalClass.WEBSERVICE_URL = BuildConfig.SERVER_URL;
        // Scrolling up a little first makes reaching the end again a new scroll, which asks for
        // page 2 once more.
        list.scrollBy(0, -100);
        scrollToTheEnd(list);
        TestSupport.waitFor(() -> rows(list).equals(newest.subList(0, 40)));

        try (ServerSocket silent = silentServer()) {
            scrollToTheEnd(list);
            assertEquals("spinner", rows(list).get(40));
            // Changing the order while page 3 is awaited drops the spinner row at once and leaves
            // the forty rows in place.
            sortBy(history, 1);
            assertEquals(40, rows(list).size());
            assertFalse(rows(list).contains("spinner"));
        }
        TestSupport.waitFor(() -> !HistoryScreens.overlayShown(history)); // the reload in the new order failed
    }

    @Test
    public void comingBackAfterASubmitDialogKeepsTheChosenOrder() {
        ActivityController<HomeActivity> home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class);
        PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", home.get()); // as the submit dialog's OK leaves it
        View history = HistoryScreens.open(home.get()).getView();
        sortBy(history, 1);

        // Pausing and resuming with that preference set stands for the return from the dialog; the
        // spinner must still show Oldest First.
        home.pause().resume();
        idle(100);

        assertEquals("Oldest First", ((Spinner) history.findViewById(R.id.select_cohort_spinner)).getSelectedItem());
    }

    /** Points the app at a socket that takes requests and never answers; once it is closed they fail. */
    private static ServerSocket silentServer() throws IOException {
        // Port 0 lets the system pick a free port; the socket never calls accept, so connections
        // wait in its backlog of 50 and requests hang until it is closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Only the shared URL changes; serverBack or the test itself restores it.
        GlobalClass.WEBSERVICE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
        return silent;
    }

    /** Tops up the paging learner's submissions to a whole number of pages, at least two; returns them newest first. */
    private static List<String> fillPages() throws IOException {
        int have = onServer(PAGING_LEARNER, "DESC").size();
        // Below forty this tops up to forty (33 gives 7); from forty on it rounds up to the next
        // multiple of twenty (45 gives 15, 60 gives 0).
        HistoryScreens.submit(PAGING_LEARNER, have < 40 ? 40 - have : (20 - have % 20) % 20, have);
        return onServer(PAGING_LEARNER, "DESC");
    }

    /** Taps the filter icon, which opens the sort spinner, and chooses 0 "Latest First" or 1 "Oldest First". */
    private static void sortBy(View history, int position) {
        // The sort spinner is reached through the filter icon, as a learner reaches it.
        history.findViewById(R.id.img_filter).performClick();
        Spinner sort = history.findViewById(R.id.select_cohort_spinner);
        // Checking the label at that position makes a reordered adapter fail here rather than sort
        // the wrong way.
        assertEquals(position == 0 ? "Latest First" : "Oldest First", sort.getItemAtPosition(position));
        sort.setSelection(position);
        // A short idle lets the selection's reload start before the caller waits on its result.
        idle(50);
    }
}
