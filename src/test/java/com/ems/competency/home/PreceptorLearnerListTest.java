/*
 * Robolectric tests of the preceptor's learner list. They check loading more rows when scrolled to
 * the end, pull to refresh, failed requests, the cohort filter, search, and Select with no learner
 * picked. Rows are read through PreceptorScreens.rows as "name | cohort". The loading row is
 * tracked through TestSupport.spinnerRow, which the assertions show records "shown " and "gone "
 * as the spinner row comes and goes. Failures are caused by saving the token "expired" and are
 * ended by saving the real token again.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.fragments.PreceptorHomeFragment;
import com.ems.competency.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The preceptor's learner list (PreceptorHomeFragment): paging, refresh, cohort filter, search, Select (SLIPS A6, A7). */
@RunWith(RobolectricTestRunner.class)
public class PreceptorLearnerListTest {

    @After
    public void close() {
        TestSupport.closeAll();
        LearnerScreens.setOnline(true);
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageBehindASpinnerRowThatGoesAwayAlsoWhenThePageIsEmpty() {
        PreceptorLearnersActivity screen = PreceptorScreens.logIn().get();
        // This list of the first 20 rows later becomes the expected full list, once page 2 is
        // added to it.
        List<String> rows = PreceptorScreens.rows(screen);
        assertEquals("Adams, Avery | Cohort 2025", rows.get(0));
        assertEquals("Shaw, Skyler | Cohort 2027", rows.get(19));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        StringBuilder spinnerRow = TestSupport.spinnerRow(list);
        List<String> inserted = new ArrayList<>();
        // The observer records each inserted range as "start+count", so the test can tell the
        // spinner row's insert from a redraw of the whole list.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });

        TestSupport.scrollToTheEnd(list);
        TestSupport.runUntil(() -> PreceptorScreens.rows(screen).size() == 25);
        assertEquals("[20+1]", inserted.toString()); // the spinner row, the one row after the 20
        // Page 2 adds these five learners after the 20 from page 1, making 25 rows.
        rows.addAll(Arrays.asList("Turner, Taylor | Cohort 2027", "Upton, Uma | Cohort 2027", "Vance, Val | Cohort 2027",
                "Walsh, Wren | Cohort 2027", "Young, Yael | Cohort 2027"));
        assertEquals(rows, PreceptorScreens.rows(screen));
        // The spinner row appeared once and went away once.
        assertEquals("shown gone ", spinnerRow.toString());

        // a pull to refresh asks for all 25 rows shown at once, so the end then asks for an empty page 2
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        ((PreceptorHomeFragment) TestSupport.shownFragment(screen)).onRefresh(); // what the swipe gesture ends in
        TestSupport.runUntil(() -> !swipe.isRefreshing());
        assertEquals(rows, PreceptorScreens.rows(screen));
        // The list is scrolled to the top before scrolling to the end again, so the end is reached
        // anew and a further page is requested.
        list.scrollToPosition(0);
        TestSupport.scrollToTheEnd(list);
        TestSupport.runUntil(() -> spinnerRow.toString().equals("shown gone shown gone ")); // A7
        // The empty page leaves the 25 rows unchanged.
        assertEquals(rows, PreceptorScreens.rows(screen));
    }

    @Test
    public void aFailedLoadMoreOrRefreshStopsItsSpinnerAndTheNextScrollLoadsThePageAgain() {
        PreceptorLearnersActivity screen = PreceptorScreens.logIn().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        StringBuilder spinnerRow = TestSupport.spinnerRow(list);
        String token = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, screen);
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", screen); // the server turns requests down

        // With the failing token, reaching the end shows the spinner row and then removes it,
        // without adding rows.
        TestSupport.scrollToTheEnd(list);
        TestSupport.runUntil(() -> spinnerRow.toString().equals("shown gone "));
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, token, screen);
        // The scroll to the top, the idle and the second scroll to the end reach the end again,
        // and this time the same page loads and the list grows to 25.
        list.scrollToPosition(0);
        TestSupport.idle(250);
        TestSupport.scrollToTheEnd(list);
        TestSupport.runUntil(() -> PreceptorScreens.rows(screen).size() == 25);
        List<String> rows = PreceptorScreens.rows(screen);

        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", screen);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        ((PreceptorHomeFragment) TestSupport.shownFragment(screen)).onRefresh();
        TestSupport.runUntil(() -> !swipe.isRefreshing());
        // A refresh that fails keeps the rows already shown.
        assertEquals(rows, PreceptorScreens.rows(screen));
    }

    @Test
    public void theCohortFilterShowsOnlyThatCohortsLearnersAndAllCohortsAllAgain() {
        PreceptorLearnersActivity screen = PreceptorScreens.logIn().get();
        List<String> all = PreceptorScreens.rows(screen);
        Spinner cohorts = screen.findViewById(R.id.select_cohort_spinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cohorts.getCount(); i++) names.add(cohorts.getItemAtPosition(i).toString());
        assertEquals(Arrays.asList("All Cohorts", "Cohort 2025", "Cohort 2026", "Cohort 2027"), names);

        // Index 2 is "Cohort 2026" in the entries checked above. Every row shown must end with
        // that cohort, and there must be 9 of them.
        cohorts.setSelection(2);
        TestSupport.runUntil(() -> PreceptorScreens.rows(screen).size() == 9);
        for (String row : PreceptorScreens.rows(screen)) assertEquals(row, true, row.endsWith(" | Cohort 2026"));
        assertEquals("Jones, Jordan | Cohort 2026", PreceptorScreens.rows(screen).get(0));

        // Index 0, "All Cohorts", must bring back exactly the rows first shown.
        cohorts.setSelection(0);
        TestSupport.runUntil(() -> PreceptorScreens.rows(screen).equals(all));
    }

    @Test
    public void aSearchFromTheFourthLetterShowsEachMatchOnceAndTheCrossShowsAllAgain() {
        PreceptorLearnersActivity screen = PreceptorScreens.logIn().get();
        List<String> all = PreceptorScreens.rows(screen);
        // reloads gives a one-element counter of redraws of the list, read as redraws[0].
        int[] redraws = TestSupport.reloads(screen.findViewById(R.id.recycler_view));
        EditText search = screen.findViewById(R.id.et_search);

        TestSupport.type(search, "Bak");
        // With only three letters typed, no request is made and the list is not redrawn.
        TestSupport.idle(250);
        assertEquals(0, redraws[0]);
        TestSupport.type(search, "er"); // "Bake", then "Baker": a page-1 request for each; each reply redraws the list twice
        // The count of 4 is two replies, each redrawing the list twice.
        TestSupport.runUntil(() -> redraws[0] == 4);
        assertEquals(Arrays.asList("Baker, Blake | Cohort 2025"), PreceptorScreens.rows(screen)); // once (A6)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close).getVisibility());

        screen.findViewById(R.id.iv_close).performClick(); // clearing the field asks for page 1, and so does the cross
        // Four more redraws bring the count to 8, from the two page-1 requests made by clearing
        // the field and by the cross.
        TestSupport.runUntil(() -> redraws[0] == 8);
        assertEquals(all, PreceptorScreens.rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void selectWithNoLearnerPickedAsksForOneAndAPullToRefreshOnceOnlineBringsTheList() {
        ActivityController<PreceptorLearnersActivity> first = PreceptorScreens.logIn();
        // The first screen is destroyed so that its intent can start a second one later, after the
        // network is switched off.
        first.pause().stop().destroy();
        LearnerScreens.setOnline(false); // the app opened again without a network: no list comes
        PreceptorLearnersActivity screen = TestSupport.start(PreceptorLearnersActivity.class, first.getIntent()).get();
        TestSupport.idle(250);
        assertEquals(0, PreceptorScreens.rows(screen).size());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.presetation_save).getVisibility());
        screen.findViewById(R.id.presetation_save).performClick();
        assertEquals("Please select a learner to continue", TestSupport.dialogMessage());
        // Select with nothing picked shows the prompt and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        LearnerScreens.setOnline(true);
        ((PreceptorHomeFragment) TestSupport.shownFragment(screen)).onRefresh();
        // After going back online, a refresh loads the first 20 rows.
        TestSupport.runUntil(() -> PreceptorScreens.rows(screen).size() == 20);
    }
}
