/*
 * Checks under Robolectric that tapping a checklist row's cloud icon downloads it, and that
 * offline only that downloaded checklist opens. The test logs in through LearnerScreens, taps the
 * icon and waits for the downloaded drawable. It then switches the simulated network off with
 * LearnerScreens.setOnline and taps the names of two rows. The after-method closes what
 * TestSupport opened and turns the network back on, so later tests start online.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.dialogMessage;
import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static com.ems.competency.home.LearnerScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The row's cloud icon downloads a checklist's questions; offline only downloaded checklists open. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistDownloadTest {

    @After
    public void online() {
        TestSupport.closeAll();
        LearnerScreens.setOnline(true);
    }

    @Test
    public void aDownloadedChecklistOpensOfflineAnotherAsksForTheInternet() {
        HomeActivity home = logInToHome().get();
        ImageView icon = row(home, "Physical Examination").findViewById(R.id.iv_download);
        // getCreatedFromResId tells which drawable resource the icon was set from, and is how the
        // icon state is read throughout.
        assertEquals(R.drawable.download_cloud, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(View.VISIBLE, row(home, "Physical Examination").findViewById(R.id.progress_bar).getVisibility());
        // The row and its icon are fetched again on each poll rather than kept, since the list may
        // rebind its views when the row changes.
        runUntil(() -> shadowOf(((ImageView) row(home, "Physical Examination").findViewById(R.id.iv_download)).getDrawable())
                .getCreatedFromResId() == R.drawable.downloaded);
        assertEquals(View.GONE, row(home, "Physical Examination").findViewById(R.id.progress_bar).getVisibility());
        // The download alone must not open the checklist.
        assertNull(shadowOf(home).getNextStartedActivity());

        LearnerScreens.setOnline(false);
        row(home, "History Taking").findViewById(R.id.item_spinner_text).performClick();
        // Offline, a checklist that was not downloaded starts nothing and shows the internet
        // message instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Check your internet connection.", dialogMessage());

        row(home, "Physical Examination").findViewById(R.id.item_spinner_text).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("Physical Examination", open.getStringExtra("checklistName"));
        PresentationActivity checklist = TestSupport.start(PresentationActivity.class, open).get();
        RecyclerView questions = checklist.findViewById(R.id.presentation_recycler_view);
        // The opened checklist shows the four downloaded questions while still offline.
        assertEquals(4, questions.getAdapter().getItemCount());
        assertEquals("Physical Examination", TestSupport.text(checklist, R.id.presetation_title));
    }
}
