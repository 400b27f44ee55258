/*
 * Checks the microphone button for the checklist comment. With no activity able to handle the
 * recognize-speech intent, the button is disabled. Once such an activity is registered with the
 * package manager, the button is enabled, and tapping it asks for free-form recognition. The first
 * of the returned results is then written into the comment field. The first checklist is closed
 * and a second one opened after the recognizer is registered, so the button's state is checked on
 * a screen built with the recognizer present.
 */
package com.ems.competency.home;

import static com.ems.competency.home.LearnerScreens.logInToHome;
import static com.ems.competency.home.LearnerScreens.openChecklist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import com.ems.competency.R;
import com.ems.competency.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The checklist's comment by voice: the mic needs a speech recognizer, whose first result fills the comment. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommentTest {

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void theMicIsOffWithoutARecognizerAndItsResultFillsTheComment() {
        ActivityController<HomeActivity> home = logInToHome();
        ActivityController<PresentationActivity> checklist = openChecklist(home, "History Taking");
        assertFalse(checklist.get().findViewById(R.id.presenter_voice_sound).isEnabled());
        // Cancels and fully tears down the first checklist, then brings the home screen back to
        // the front before opening the second one.
        checklist.get().findViewById(R.id.presetation_cancel).performClick();
        TestSupport.runUntil(() -> checklist.get().isFinishing());
        checklist.pause().stop().destroy();
        home.restart().start().resume();

        // A made-up activity that resolves the recognize-speech intent; its package and class
        // names only have to exist in the shadow package manager.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.RecognizeActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        PresentationActivity spoken = openChecklist(home, "History Taking").get();
        assertTrue(spoken.findViewById(R.id.presenter_voice_sound).isEnabled());
        spoken.findViewById(R.id.presenter_voice_sound).performClick();
        // The tap must start an activity for a result, because the recognizer's answer comes back
        // as an activity result.
        ShadowActivity.IntentForResult asked = shadowOf(spoken).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        // Two candidates are returned, and only the first is expected to appear in the comment.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Took a careful history", "Took a careful mystery")));
        // The result is delivered for the intent that was started, so that same intent is passed
        // back.
        shadowOf(spoken).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        assertEquals("Took a careful history", TestSupport.text(spoken, R.id.present_voice_text));
    }
}
