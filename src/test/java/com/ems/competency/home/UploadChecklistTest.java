/*
 * Follows a saved checklist through upload. Its bytes must reach the blob container named
 * submissions unchanged and the local file must be deleted. One more submission with the same file
 * name and narrative must be posted, and the local submit row's status must become 1. After a
 * refresh the History Taking row must count one more completed. The counts are read before saving,
 * so the checks hold whatever the test server already holds.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.home.LearnerScreens.count;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static com.ems.competency.home.LearnerScreens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.utility.DataBaseHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A saved checklist goes to blob storage, is posted to the server (E9) and then counts on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UploadChecklistTest {

    @After
    public void close() {
        TestSupport.closeAll();
    }


    @Test
    public void thePendingChecklistIsUploadedPostedAndCounted() throws Exception {
        ActivityController<HomeActivity> home = logInToHome();
        int before = count(home.get(), "History Taking");
        // Read before saving, so the new submission is found at this index whatever was posted
        // earlier.
        int posted = TestSupport.server().getSubmissions().size();
        ActivityController<PresentationActivity> checklist = LearnerScreens.saveHistoryTaking(home, "Clear and complete.");
        // The file and its bytes are read before going back home, because the upload deletes the
        // file.
        File file = checklist.get().getFilesDir().listFiles((dir, name) -> name.startsWith("a_SamLearner_101_11_31_"))[0];
        byte[] saved = Files.readAllBytes(file.toPath());
        LearnerScreens.okBackToHome(checklist, home);

        // The banner hiding marks the end of both the blob upload and the post.
        runUntil(() -> home.get().findViewById(R.id.bottom_synced).getVisibility() == View.GONE);
        assertArrayEquals(saved, TestSupport.server().getBlob("submissions", file.getName()));
        assertFalse(file.exists());
        List<JsonObject> submissions = TestSupport.server().getSubmissions();
        assertEquals(posted + 1, submissions.size());
        JsonObject received = submissions.get(posted);
        assertEquals(file.getName(), received.get("fileName").getAsString());
        assertEquals("Clear and complete.", received.get("narrative").getAsString());
        // After a successful post, the local submit row for learner 101 has status 1.
        assertEquals("1", new DataBaseHelper(home.get()).getSubmitData("101").get(0).getCheckListStatus());

        // Calls the fragment's refresh directly, as a pull-to-refresh would, so the counts are
        // fetched again.
        LearnerScreens.fragment(home.get()).onRefresh();
        runUntil(() -> count(home.get(), "History Taking") == before + 1);
        // The row text is the name, followed by the completed count out of 3 in parentheses.
        assertEquals("History Taking ( " + (before + 1) + "/3 Completed)",
                ((TextView) row(home.get(), "History Taking").findViewById(R.id.item_spinner_text)).getText().toString());
    }
}
