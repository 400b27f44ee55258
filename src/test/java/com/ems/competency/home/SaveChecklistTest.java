/*
 * Saves History Taking from the learner's home screen and checks the result end to end. Exactly
 * one JSON file whose name starts with learner 101, specialty 11 and checklist 31 must be in the
 * app's files directory, and its fields must match what was opened and answered. The home screen's
 * pending banner and the launcher badge must each count one. The upload the home screen starts is
 * then allowed to finish, so the banner hides and the badge falls to zero.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.dialogMessage;
import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.TestSupport.text;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ems.competency.R;
import com.ems.competency.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Saving a filled-in checklist: its file and row are written, and the home screen counts it as pending. */
@RunWith(RobolectricTestRunner.class)
public class SaveChecklistTest {

    /**
     * Closes every screen the test opened, so none carries over to another test.
     */
    @After
    public void close() {
        TestSupport.closeAll();
    }


    @Test
    public void aSavedChecklistIsWrittenAndCountedAsPending() throws Exception {
        // Set up before logging in, because the badge checks below read what the launcher was
        // given.
        LearnerScreens.launcherShowsBadges();
        ActivityController<HomeActivity> home = logInToHome();
        ActivityController<PresentationActivity> checklist = LearnerScreens.saveHistoryTaking(home, "Good rapport.");
        assertEquals("The checklist has been submitted.", dialogMessage());

        // Only the start of the name is fixed, so the file is found by its prefix and .json
        // ending, and exactly one file must match.
        File[] saved = checklist.get().getFilesDir().listFiles((dir, name) -> name.startsWith("a_SamLearner_101_11_31_") && name.endsWith(".json"));
        assertEquals(1, saved.length);
        JSONObject body = new JSONObject(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
        assertEquals(101, body.getInt("learnerId"));
        assertEquals(1, body.getInt("organizationId"));
        assertEquals(31, body.getInt("checklistId"));
        assertEquals(11, body.getInt("specialtyId"));
        assertEquals(1, body.getInt("assessmentTypeId"));
        assertEquals(501, body.getInt("rotationId"));
        // Latitude is stored as the string 0.0, not as a number.
        assertEquals("0.0", body.getString("latitude"));
        assertEquals("Dr Ruth Adams", body.getString("evaluator"));
        assertEquals("Good rapport.", body.getString("narrative"));
        // The body records its own file name; the upload test checks that the server receives the
        // same name.
        assertEquals(saved[0].getName(), body.getString("fileName"));
        // Yes scores 100 and No scores 0, and the answers appear in question order, 501 to 503.
        assertEquals("[{\"questionId\":501,\"score\":100,\"responseText\":\"YES\"},{\"questionId\":502,\"score\":100,\"responseText\":\"YES\"},"
                + "{\"questionId\":503,\"score\":0,\"responseText\":\"NO\"}]", body.getJSONArray("response").toString());

        LearnerScreens.okBackToHome(checklist, home);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.bottom_synced).getVisibility());
        assertEquals("1 Submission(s) - Sync Pending", text(home.get(), R.id.bottom_synced_text));
        assertEquals(1, LearnerScreens.lastBadgeCount());
        // the upload the home screen starts is UploadChecklistTest's; it is let finish here
        runUntil(() -> home.get().findViewById(R.id.bottom_synced).getVisibility() == View.GONE);
        // Once the upload has cleared the pending entry, the badge count falls to zero.
        assertEquals(0, LearnerScreens.lastBadgeCount());
    }
}
