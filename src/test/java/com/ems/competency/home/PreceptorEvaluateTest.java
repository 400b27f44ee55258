/*
 * Robolectric test of one evaluation going from the checklist screen to the server. A preceptor
 * picks Baker, Blake, fills in the History Taking checklist, and the submission is first stored in
 * the local database under the learner's id. Confirming the dialog restarts the learner list as a
 * new task, where a pending banner and a launcher badge show the one waiting submission. The test
 * then waits for the list to upload it and checks the fields the server received. Finally, Blake's
 * History Taking count must have grown by one.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.utility.DataBaseHelper;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A preceptor evaluates a learner: the checklist is saved under the preceptor, uploaded from the learner list and counted. */
@RunWith(RobolectricTestRunner.class)
public class PreceptorEvaluateTest {

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void anEvaluationIsSavedUnderThePreceptorUploadedFromTheLearnerListAndCountedForTheLearner() {
        // Badge counting is switched on before login, so lastBadgeCount can later report the
        // pending submission.
        LearnerScreens.launcherShowsBadges();
        ActivityController<PreceptorLearnersActivity> learners = PreceptorScreens.logIn();
        ActivityController<PreceptorHomeActivity> blake = PreceptorScreens.pick(learners, "Baker, Blake");
        int before = LearnerScreens.count(blake.get(), "History Taking");
        ActivityController<PresentationActivity> checklist = LearnerScreens.openChecklist(blake, "History Taking");
        // On the preceptor's checklist, the evaluator name field and the QR button are hidden.
        assertEquals(View.GONE, checklist.get().findViewById(R.id.presenter_evaluator_name).getVisibility());
        assertEquals(View.GONE, checklist.get().findViewById(R.id.img_createQr).getVisibility());
        PreceptorScreens.evaluateHistoryTaking(checklist, "Thorough and well ordered.");
        assertEquals("The checklist has been submitted.", TestSupport.dialogMessage());
        assertEquals("103", new DataBaseHelper(checklist.get()).getSubmitData("201").get(0).getLearnerID());

        // Confirming the dialog must start the learner list with NEW_TASK and CLEAR_TASK. The mask
        // keeps only those two flags, so any other flags on the intent do not affect the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runUntil(() -> shadowOf(checklist.get()).peekNextStartedActivity() != null);
        Intent back = shadowOf(checklist.get()).getNextStartedActivity();
        assertEquals(PreceptorLearnersActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                back.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        TestSupport.closeAll(); // the new task replaces the screens open until now
        // The submissions are counted before the list starts, because starting it is what uploads
        // the pending one.
        int posted = TestSupport.server().getSubmissions().size();
        ActivityController<PreceptorLearnersActivity> list = TestSupport.start(PreceptorLearnersActivity.class, back);
        // Right after the start, one submission waits, and both the banner and the badge show 1.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.bottom_synced).getVisibility());
        assertEquals("1 Submission(s) - Sync Pending", TestSupport.text(list.get(), R.id.bottom_synced_text));
        assertEquals(1, LearnerScreens.lastBadgeCount());

        // The banner going away marks the end of the upload, after which the badge reads 0 and the
        // server holds exactly one more submission.
        TestSupport.runUntil(() -> list.get().findViewById(R.id.bottom_synced).getVisibility() == View.GONE);
        assertEquals(0, LearnerScreens.lastBadgeCount());
        List<JsonObject> submissions = TestSupport.server().getSubmissions();
        assertEquals(posted + 1, submissions.size());
        // The new submission sits at the old size, as index posted.
        JsonObject received = submissions.get(posted);
        assertEquals(103, received.get("learnerId").getAsInt());
        assertEquals(31, received.get("checklistId").getAsInt());
        assertEquals(11, received.get("specialtyId").getAsInt());
        assertEquals(506, received.get("rotationId").getAsInt());
        assertEquals("Pat Preceptor", received.get("evaluator").getAsString());
        assertEquals("Thorough and well ordered.", received.get("narrative").getAsString());

        // The test waits for the first 20 rows before picking, so Blake's row is in the list.
        TestSupport.runUntil(() -> PreceptorScreens.rows(list.get()).size() == 20);
        ActivityController<PreceptorHomeActivity> again = PreceptorScreens.pick(list, "Baker, Blake");
        TestSupport.runUntil(() -> LearnerScreens.count(again.get(), "History Taking") == before + 1);
    }
}
