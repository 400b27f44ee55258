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

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.utility.PreferenceHelper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The learner's server-side submission history (SH-1 to SH-7; SLIPS A6-A9). */
@RunWith(RobolectricTestRunner.class)
public class SubmissionHistoryFragmentTest {
    private static final String LEARNER = TestSupport.LEARNER;

    @Test
    public void theDrawerShowsTheLearnersSubmissionsNewestFirstWithTheOneJustSubmittedOnTop() throws IOException {
        HistoryScreens.submit(LEARNER, 1, 1); // Physical Examination, as the app's upload posts it
        List<JsonObject> accepted = TestSupport.server().getSubmissions();
        String submittedOn = accepted.get(accepted.size() - 1).get("submittedOn").getAsString();

        HomeActivity home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class).get();
        RecyclerView list = list(HistoryScreens.open(home).getView());

        assertEquals("Submission History", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> all = onServer(LEARNER, "DESC");
        assertEquals(all.subList(0, Math.min(20, all.size())), rows(list));
        assertEquals("Physical Examination | Submitted on " + HistoryScreens.shown(submittedOn), rows(list).get(0));
        if (all.size() <= 20) {
            assertEquals("History Taking | Submitted on " + HistoryScreens.shown("2024-04-01T14:30:00"), rows(list).get(all.size() - 1));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageBehindASpinnerRowThatGoesAwayEvenWhenThatPageIsEmpty() throws IOException {
        List<String> all = fillPages();
        RecyclerView list = list(HistoryScreens.open(TestSupport.logIn(PAGING_LEARNER, "learner123", HomeActivity.class).get()).getView());
        assertEquals(all.subList(0, 20), rows(list));
        int[] reloads = TestSupport.reloads(list);
        StringBuilder spinnerRow = spinnerRow(list);

        int pages = all.size() / 20; // the last page is full, so the end asks once more and gets an empty page (A7)
        for (int page = 2; page <= pages + 1; page++) {
            scrollToTheEnd(list);
            int replies = page - 1;
            TestSupport.waitFor(() -> reloads[0] == replies);
            assertEquals(all.subList(0, Math.min(all.size(), page * 20)), rows(list));
        }
        assertEquals("shown gone ".repeat(pages), spinnerRow.toString());
    }

    @Test
    public void pullToRefreshShowsWhatWasSubmittedMeanwhile() throws IOException {
        HomeActivity home = TestSupport.logIn(LEARNER, "learner123", HomeActivity.class).get();
        SubmissionHistoryFragment history = HistoryScreens.open(home);
        RecyclerView list = list(history.getView());
        int shown = rows(list).size();

        HistoryScreens.submit(LEARNER, 1, 4); // Suturing, from another device
        SwipeRefreshLayout swipe = history.getView().findViewById(R.id.swipe_refresh_layout);
        history.onRefresh(); // what the swipe gesture ends in (its animation does not run without a display)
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

        type(search, "Sut");
        idle(100);
        assertEquals(0, reloads[0]);
        assertEquals(all, rows(list));

        type(search, "ur"); // "Sutu", then "Sutur": a page-1 request for each
        TestSupport.waitFor(() -> reloads[0] == 2);
        List<String> suturing = new ArrayList<>();
        for (String row : onServer(LEARNER, "DESC")) {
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
        TestSupport.waitFor(() -> reloads[0] == 5);
        assertEquals(View.GONE, list.getVisibility());
        TextView empty = history.findViewById(R.id.no_result_found);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No results found.", empty.getText().toString());
    }

    @Test
    public void oldestFirstStartsAgainFromTheOldestSoTheNextPageContinuesTheOrderAndLatestFirstReturns() throws IOException {
        List<String> newest = fillPages();
        List<String> oldest = onServer(PAGING_LEARNER, "ASC");
        View history = HistoryScreens.open(TestSupport.logIn(PAGING_LEARNER, "learner123", HomeActivity.class).get()).getView();
        RecyclerView list = list(history);

        sortBy(history, 1);
        TestSupport.waitFor(() -> rows(list).equals(oldest.subList(0, 20))); // A9
        scrollToTheEnd(list);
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

        long anHourAgo = System.currentTimeMillis() - 60 * 60 * 1000;
        PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time, anHourAgo, home.get());
        home.pause().resume(); // back on the screen after an hour: the session is renewed (E1, then token_updated)
        TestSupport.waitFor(() -> PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, home.get()) > anHourAgo);
        idle(100);

        assertFalse(HistoryScreens.overlayShown(history)); // A8
        assertEquals(shown, rows(list(history)));
    }

    /** Tops up the paging learner's submissions to a whole number of pages, at least two; returns them newest first. */
    private static List<String> fillPages() throws IOException {
        int have = onServer(PAGING_LEARNER, "DESC").size();
        HistoryScreens.submit(PAGING_LEARNER, have < 40 ? 40 - have : (20 - have % 20) % 20, have);
        return onServer(PAGING_LEARNER, "DESC");
    }

    /** Taps the filter icon, which opens the sort spinner, and chooses 0 "Latest First" or 1 "Oldest First". */
    private static void sortBy(View history, int position) {
        history.findViewById(R.id.img_filter).performClick();
        Spinner sort = history.findViewById(R.id.select_cohort_spinner);
        assertEquals(position == 0 ? "Latest First" : "Oldest First", sort.getItemAtPosition(position));
        sort.setSelection(position);
        idle(50);
    }
}
