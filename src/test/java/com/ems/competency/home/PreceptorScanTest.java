/*
 * Drives the preceptor's QR scanner under Robolectric by handing codes straight to the camera
 * view's result handler, with no camera involved. The long test runs four scans in order on one
 * scanner: a code that is not a checklist, a checklist code while offline, the same code with a
 * stored token the server refuses, and the same code with the real token put back. Each scan
 * clears the handler and each dialog's OK sets it again, so the scans only work in this order. The
 * after-method turns online mode back on, which the test switches off part way through.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.fragments.PreceptorHomeFragment;
import com.ems.competency.fragments.PreceptorScanFragment;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Scan QR: a learner's checklist QR opens that checklist for that learner; any other code is refused; Cancel. */
@RunWith(RobolectricTestRunner.class)
public class PreceptorScanTest {

    /**
     * Runs after each test, pass or fail; setOnline is a static switch, so turning it back on here
     * stops an offline step from reaching the next test.
     */
    @After
    public void close() {
        TestSupport.closeAll();
        LearnerScreens.setOnline(true);
    }

    @Test
    public void aLearnersChecklistQrOpensThatChecklistForThatLearnerAnotherCodeIsRefusedAndOfflineOrOnAFailedRequestItAsksForTheInternet() {
        ActivityController<PreceptorLearnersActivity> shell = PreceptorScreens.logIn();
        PreceptorScanFragment scanner = openScanner(shell.get());

        // A code that is not a checklist QR is refused with a dialog, and no screen is opened.
        scan(scanner, "https://example.com/not-a-checklist");
        assertEquals("This is not a valid checklist QR code.", TestSupport.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the dialog has gone, so the next scan does not meet a dialog that is still
        // open.
        TestSupport.runUntil(() -> TestSupport.dialogMessage() == null);
        // getNextStartedActivity removes what it returns, so each null check covers only what was
        // started since the check before it.
        assertNull(shadowOf(shell.get()).getNextStartedActivity());

        // what Sam Learner's History Taking shows at North Campus (see ChecklistQrTest)
        String qr = GlobalClass.ChecklistSubmissionURL + Base64.encodeToString("1,101,31,11,1,501".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        // Offline, the same checklist code gets the internet dialog straight away instead of
        // opening the checklist; no wait is needed before reading the message.
        LearnerScreens.setOnline(false);
        scan(scanner, qr); // the OK above set the scanner going again
        assertEquals("Check your internet connection.", TestSupport.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runUntil(() -> TestSupport.dialogMessage() == null);
        assertNull(shadowOf(shell.get()).getNextStartedActivity());

        LearnerScreens.setOnline(true);
        // Keeps the real token so it can be put back after the refused-request step.
        String token = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, shell.get());
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", shell.get()); // the server turns the request down
        scan(scanner, qr);
        // Unlike the offline case, this dialog only appears once the request returns, so the test
        // waits for it before reading the message.
        TestSupport.runUntil(() -> TestSupport.dialogMessage() != null);
        // The server's refusal is reported with the same message as having no connection.
        assertEquals("Check your internet connection.", TestSupport.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runUntil(() -> TestSupport.dialogMessage() == null);
        assertNull(shadowOf(shell.get()).getNextStartedActivity());

        // With the real token back, the fourth scan of the same code gets through.
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, token, shell.get());
        scan(scanner, qr); // the OK above set the scanner going again
        // peekNextStartedActivity leaves the intent in the queue, so startChecklist below can
        // still use it.
        TestSupport.runUntil(() -> shadowOf(shell.get()).peekNextStartedActivity() != null);
        Intent open = shadowOf(shell.get()).peekNextStartedActivity();
        // The rotation id 501 is part of the code's payload; 0 is the default when the extra is
        // missing, so a missing extra fails this check.
        assertEquals("Internal Medicine", open.getStringExtra("speciName"));
        assertEquals(501, open.getIntExtra("rotationId", 0));
        // The opened checklist shows three questions, and the learner's id, name and email have
        // been saved under the user preference keys.
        PresentationActivity checklist = LearnerScreens.startChecklist(shell).get();
        assertEquals("History Taking", TestSupport.text(checklist, R.id.presetation_title));
        assertEquals(3, ((RecyclerView) checklist.findViewById(R.id.presentation_recycler_view)).getAdapter().getItemCount());
        assertEquals("101", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, checklist));
        assertEquals("Sam Learner", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, checklist));
        assertEquals("learner@example.com", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, checklist));
    }

    @Test
    public void cancelLeavesTheScannerForTheLearnerList() {
        ActivityController<PreceptorLearnersActivity> shell = PreceptorScreens.logIn();
        // Cancel is tapped on the scanner that openScanner has just shown.
        openScanner(shell.get()).getView().findViewById(R.id.tv_cancel).performClick();
        TestSupport.runUntil(() -> TestSupport.shownFragment(shell.get()) instanceof PreceptorHomeFragment);
        // Twenty rows is the first page, which logIn also waits for, so the list has loaded again.
        TestSupport.runUntil(() -> PreceptorScreens.rows(shell.get()).size() == 20);
    }

    /**
     * Hands a code to the camera view's result handler as the scanner does on reading one: it forgets the handler
     * (so one code is handed on once) until the screen sets it again.
     */
    private static void scan(PreceptorScanFragment scanner, String text) {
        ViewGroup frame = scanner.getView().findViewById(R.id.content_frame);
        // The cast expects the scanner view to be the frame's first child and fails the test
        // otherwise.
        ZXingScannerView camera = (ZXingScannerView) frame.getChildAt(0);
        // mResultHandler is a private field of the view, so reflection is the only way to read
        // whether the screen has set the scanner going.
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(camera, "mResultHandler");
        assertNotNull("the scanner is not waiting for a code", handler);
        // Cleared before the call, so a second scan fails the assertion above unless the screen
        // has set the handler again in the meantime.
        ReflectionHelpers.setField(camera, "mResultHandler", null);
        // Only the text and the QR format are given; the raw bytes and result points are null.
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /**
     * Opens the scanner from the navigation drawer and fails if any other fragment is shown.
     */
    private static PreceptorScanFragment openScanner(PreceptorLearnersActivity shell) {
        TestSupport.drawer(shell, R.id.nav_scanqr);
        assertTrue(TestSupport.shownFragment(shell) instanceof PreceptorScanFragment);
        return (PreceptorScanFragment) TestSupport.shownFragment(shell);
    }
}
