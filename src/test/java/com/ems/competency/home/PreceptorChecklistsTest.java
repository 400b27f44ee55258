/*
 * Robolectric tests of a picked learner's checklist screen as a preceptor sees it. Each test logs
 * in, picks a learner from the learner list, and then reads or acts on the checklist rows through
 * LearnerScreens and LearnerHomeTest helpers. The tests cover the counts shown in each row,
 * changing the speciality, searching rows, downloading a checklist so it opens offline, and
 * keeping the chosen speciality when the same learner is picked again. Offline tests switch the
 * network through LearnerScreens.setOnline, which close() turns back on.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.TestSupport.text;
import static com.ems.competency.home.LearnerScreens.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.fragments.PreceptorHomeFragmentCheckList;
import com.ems.competency.utility.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The checklists of the learner a preceptor picked (PreceptorHomeActivity, PreceptorHomeFragmentCheckList; SLIPS A12). */
@RunWith(RobolectricTestRunner.class)
public class PreceptorChecklistsTest {

    /**
     * Closes every activity and turns the network back on, so a test that went offline does not
     * affect the next one.
     */
    @After
    public void close() {
        TestSupport.closeAll();
        LearnerScreens.setOnline(true);
    }

    @Test
    public void thePickedLearnersSpecialitiesAndCountedChecklistsShowUnderTheirName() {
        ActivityController<PreceptorHomeActivity> avery = PreceptorScreens.pick(PreceptorScreens.logIn(), "Adams, Avery");
        PreceptorHomeActivity screen = avery.get();
        assertEquals("Adams, Avery", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Surgery", text(screen, R.id.all_specialties));
        // The number before each "/" is taken from onServer, so the expected row text follows
        // whatever evaluations the test server holds for learner 102.
        assertEquals("Suturing ( " + onServer(41) + "/3 pending)\nSterile Technique ( " + onServer(42) + "/2 pending)\n", rowTexts(screen));
        // a pull to refresh whose request fails stops its spinner
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // The real token is kept and swapped for "expired" so the refresh request fails. It is put
        // back only after the spinner stops, so the speciality requests that follow succeed.
        String token = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, screen);
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", screen); // the server turns the request down
        ((PreceptorHomeFragmentCheckList) TestSupport.shownFragment(screen)).onRefresh();
        runUntil(() -> !swipe.isRefreshing());
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, token, screen);

        ListView choices = LearnerHomeTest.openSpecialities(screen);
        // Avery's speciality picker offers two entries, and index 1 picks Pediatrics.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("Surgery", LearnerHomeTest.choice(choices, 0).getText().toString());
        assertEquals("Pediatrics", LearnerHomeTest.choice(choices, 1).getText().toString());
        LearnerHomeTest.pick(choices, 1);
        // The test waits for both the new rows and their counts, because they can arrive
        // separately.
        runUntil(() -> rowTexts(screen).startsWith("Well Child Visit (") && PreceptorScreens.countsArrived(screen));
        assertEquals("Pediatrics", text(screen, R.id.all_specialties));
        assertEquals("Well Child Visit ( " + onServer(51) + "/2 pending)\n", rowTexts(screen));
    }

    @Test
    public void aDownloadedChecklistOpensOfflineAndTheSearchNarrowsTheRows() {
        PreceptorHomeActivity screen = PreceptorScreens.pick(PreceptorScreens.logIn(), "Adams, Avery").get();
        SearchView search = LearnerHomeTest.search(screen);
        // The text "ster" filters out Suturing, and the first 19 characters, "Sterile Technique
        // (", show which row now comes first.
        search.setQuery("ster", false);
        runUntil(() -> !rowTexts(screen).contains("Suturing"));
        assertEquals("Sterile Technique (", rowTexts(screen).substring(0, 19));
        // Clearing the query brings Suturing back before its download icon is used.
        search.setQuery("", false);
        runUntil(() -> rowTexts(screen).contains("Suturing"));

        ImageView icon = LearnerScreens.row(screen, "Suturing").findViewById(R.id.iv_download);
        // Before downloading, the row shows the download_cloud drawable. After the click, the test
        // waits for it to change to downloaded.
        assertEquals(R.drawable.download_cloud, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        runUntil(() -> shadowOf(((ImageView) LearnerScreens.row(screen, "Suturing").findViewById(R.id.iv_download)).getDrawable())
                .getCreatedFromResId() == R.drawable.downloaded);
        // Downloading a checklist does not open it.
        assertNull(shadowOf(screen).getNextStartedActivity());

        LearnerScreens.setOnline(false);
        // While offline, the checklist that was not downloaded opens nothing and shows the
        // connection prompt.
        LearnerScreens.row(screen, "Sterile Technique").findViewById(R.id.item_spinner_text).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Check your internet connection.", TestSupport.dialogMessage());
        // The downloaded Suturing checklist still opens offline, and the started intent is
        // launched by hand as a PresentationActivity with its three items.
        LearnerScreens.row(screen, "Suturing").findViewById(R.id.item_spinner_text).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        PresentationActivity checklist = TestSupport.start(PresentationActivity.class, open).get();
        assertEquals("Suturing", text(checklist, R.id.presetation_title));
        assertEquals(3, ((RecyclerView) checklist.findViewById(R.id.presentation_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theSameLearnerPickedAgainKeepsTheSpecialityChosenAndTheNextOneOpensOnTheirOwnFirst() {
        ActivityController<PreceptorLearnersActivity> learners = PreceptorScreens.logIn();
        ActivityController<PreceptorHomeActivity> avery = PreceptorScreens.pick(learners, "Adams, Avery");
        // Index 1 of the speciality picker is chosen for Avery before going back to the list.
        LearnerHomeTest.pick(LearnerHomeTest.openSpecialities(avery.get()), 1);
        runUntil(() -> rowTexts(avery.get()).startsWith("Well Child Visit ("));
        back(avery, learners);

        ActivityController<PreceptorHomeActivity> again = PreceptorScreens.pick(learners, "Adams, Avery");
        assertEquals("Pediatrics", text(again.get(), R.id.all_specialties));
        // Picking Avery again restores Pediatrics. The 18 characters compared are "Well Child
        // Visit (".
        assertEquals("Well Child Visit (", rowTexts(again.get()).substring(0, 18));
        back(again, learners);

        ActivityController<PreceptorHomeActivity> blake = PreceptorScreens.pick(learners, "Baker, Blake");
        assertEquals("Internal Medicine", text(blake.get(), R.id.all_specialties)); // A12
        // Blake opens on his own first speciality, and its first row begins with the 16 characters
        // "History Taking (".
        assertEquals("History Taking (", rowTexts(blake.get()).substring(0, 16));
    }

    /** Back from a learner's checklists to the learner list. */
    private static void back(ActivityController<PreceptorHomeActivity> checklists, ActivityController<PreceptorLearnersActivity> learners) {
        // Robolectric moves no activity through its lifecycle on its own. After onBackPressed, the
        // checklist screen is driven to destroyed, and the learner list is restarted and resumed
        // so it can be used for the next pick.
        checklists.get().onBackPressed();
        checklists.pause().stop().destroy();
        learners.restart().start().resume();
    }

    /** How many evaluations of Avery Adams (102) in this checklist the server holds (none are seeded). */
    private static long onServer(int checklist) {
        // Counts the server's submissions whose learnerId is 102 and whose checklistId matches.
        // Every submission must carry both fields for getAsInt to succeed.
        return TestSupport.server().getSubmissions().stream()
                .filter(s -> s.get("learnerId").getAsInt() == 102 && s.get("checklistId").getAsInt() == checklist).count();
    }
}
