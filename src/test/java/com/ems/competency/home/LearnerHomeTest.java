/*
 * Robolectric tests of the learner home screen inside HomeActivity: the speciality header and its
 * popup, checklist rows shown as "name ( done/total status)", search filtering, pull to refresh, a
 * learner with no specialities, the cached lists shown offline and a speciality restored in a new
 * activity. Each test closes everything afterwards and goes back online, since the offline test
 * switches it off. openSpecialities, pick and the other static helpers are also used by
 * FillInChecklistTest.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.TestSupport.text;
import static com.ems.competency.home.LearnerScreens.logIn;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static com.ems.competency.home.LearnerScreens.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ems.competency.R;
import com.ems.competency.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learner's home screen (HomeFragment): specialities, checklists with their counts, search, refresh, cache. */
@RunWith(RobolectricTestRunner.class)
public class LearnerHomeTest {

    @After
    public void online() {
        TestSupport.closeAll();
        LearnerScreens.setOnline(true);
    }

    @Test
    public void listsSpecialitiesAndCountedChecklistsPicksSearchesAndRefreshes() {
        HomeActivity home = logInToHome().get();
        assertEquals("Internal Medicine (North Campus)", text(home, R.id.all_specialties));
        // Done counts and status vary with earlier submissions, so only the totals 3, 2, 1 and 1
        // are fixed; every row ends with a newline, and the row text is passed as the failure
        // message.
        assertTrue(rowTexts(home), rowTexts(home).matches("History Taking \\( \\d+/3 (pending|Completed)\\)\n"
                + "Physical Examination \\( \\d+/2 (pending|Completed)\\)\nMid-Rotation Review \\( \\d+/1 (pending|Completed)\\)\n"
                + "Final Rotation Review \\( \\d+/1 (pending|Completed)\\)\n"));
        // The encounter bar shows for this speciality but is GONE for Surgery.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_patient_encounter).getVisibility());

        ListView choices = openSpecialities(home);
        assertEquals(3, choices.getAdapter().getCount());
        // The popup puts the campus on a second line, while the header shows it in brackets on the
        // same line.
        assertEquals("Internal Medicine\n(North Campus)", choice(choices, 0).getText().toString());
        assertEquals("Internal Medicine\n(South Campus)", choice(choices, 1).getText().toString());
        assertEquals("Surgery", choice(choices, 2).getText().toString());
        pick(choices, 2);
        runUntil(() -> rowTexts(home).contains("Sterile Technique ("));
        assertEquals("Surgery", text(home, R.id.all_specialties));
        assertTrue(rowTexts(home), rowTexts(home).matches("Suturing \\( \\d+/3 (pending|Completed)\\)\nSterile Technique \\( \\d+/2 (pending|Completed)\\)\n"));
        assertEquals(View.GONE, home.findViewById(R.id.rl_patient_encounter).getVisibility());

        SearchView search = search(home);
        // "STER" matches "Sterile Technique" whatever the case and drops "Suturing"; "zz" matches
        // nothing and shows the empty text, and an empty query brings every row back.
        search.setQuery("STER", false);
        runUntil(() -> !rowTexts(home).contains("Suturing"));
        assertTrue(rowTexts(home).startsWith("Sterile Technique ("));
        search.setQuery("zz", false);
        runUntil(() -> home.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE);
        assertEquals("No checklists found for this speciality.", text(home, R.id.no_result_found));
        search.setQuery("", false);
        runUntil(() -> rowTexts(home).contains("Suturing"));

        // onRefresh is called directly in place of a swipe; refreshing turns on at once, turns off
        // after the reload, and the picked speciality stays Surgery.
        LearnerScreens.fragment(home).onRefresh();
        assertTrue(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        runUntil(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing()
                && rowTexts(home).contains("Sterile Technique ("));
        assertEquals("Surgery", text(home, R.id.all_specialties));
    }

    @Test
    public void aLearnerWithoutChecklistsSeesTheEmptyText() {
        HomeActivity home = logIn("casey.carter@example.com").get();
        runUntil(() -> home.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE);
        // With no specialities, both the header and the list show their empty texts and the
        // encounter bar is hidden.
        assertEquals("No Specialities Assigned", text(home, R.id.all_specialties));
        assertEquals("No checklists found for this speciality.", text(home, R.id.no_result_found));
        assertEquals(View.GONE, home.findViewById(R.id.rl_patient_encounter).getVisibility());
    }

    @Test
    public void offlineTheCachedSpecialitiesAndChecklistsShow() {
        HomeActivity online = logInToHome().get();
        // The online count is kept, so the offline screen must show the same done count for
        // History Taking.
        int historyTaking = LearnerScreens.count(online, "History Taking");
        LearnerScreens.setOnline(false);
        HomeActivity offline = TestSupport.start(HomeActivity.class, null).get();
        runUntil(() -> rowTexts(offline).contains("Final Rotation Review ("));
        // Offline, the header shows the name alone, with no campus in brackets as shown online.
        assertEquals("Internal Medicine", text(offline, R.id.all_specialties));
        assertTrue(rowTexts(offline), rowTexts(offline).matches("History Taking \\( " + historyTaking + "/3 (pending|Completed)\\)\n"
                + "Physical Examination \\( \\d+/2 .*\n" + "Mid-Rotation Review \\( \\d+/1 .*\n" + "Final Rotation Review \\( \\d+/1 .*\n"));
        assertEquals(3, openSpecialities(offline).getAdapter().getCount());
    }

    @Test
    public void theEncounterBarFollowsARestoredSpeciality() {
        HomeActivity home = logInToHome().get();
        pick(openSpecialities(home), 2);
        runUntil(() -> rowTexts(home).contains("Sterile Technique ("));
        // A new activity reopens on Surgery, and the encounter bar is hidden just as when Surgery
        // is picked directly.
        HomeActivity again = TestSupport.start(HomeActivity.class, null).get();
        runUntil(() -> rowTexts(again).contains("Sterile Technique ("));
        assertEquals("Surgery", text(again, R.id.all_specialties));
        assertEquals(View.GONE, again.findViewById(R.id.rl_patient_encounter).getVisibility());
    }

    static ListView openSpecialities(Activity home) {
        home.findViewById(R.id.all_specialties).performClick();
        // The popup is the most recent PopupWindow the application shadow saw, and it must already
        // be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.popupWindowList);
    }

    static TextView choice(ListView choices, int position) {
        // A null convertView makes the adapter build a fresh row view, not the one on screen.
        return (TextView) choices.getAdapter().getView(position, null, choices);
    }

    static void pick(ListView choices, int position) {
        // Clicks with a freshly built view, passing the position as both position and id.
        choices.performItemClick(choice(choices, position), position, position);
    }

    static SearchView search(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Expanding the search item is what makes its action view the SearchView that takes
        // queries.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }
}
