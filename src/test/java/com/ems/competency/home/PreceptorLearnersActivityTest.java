/*
 * Robolectric tests of the preceptor's main screen with its navigation drawer. The first test
 * checks the drawer header and which menu items show. It then moves between the learner list and
 * Scan QR fragments and ends with a logout that opens LoginActivity. The second test evaluates a
 * checklist, resumes the learner list, and opens My Submissions to check the row written for that
 * evaluation. TestSupport.drawer picks a menu item, and TestSupport.shownFragment reports which
 * fragment is in front.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LoginActivity;
import com.ems.competency.fragments.PreceptorHomeFragment;
import com.ems.competency.fragments.PreceptorScanFragment;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The preceptor's shell: drawer header, the learner list at start, Scan QR and back, My Submissions, logout. */
@RunWith(RobolectricTestRunner.class)
public class PreceptorLearnersActivityTest {

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void theDrawerShowsThePreceptorAndLeadsToScanQrAndBackToTheListAndToLogout() {
        PreceptorLearnersActivity shell = PreceptorScreens.logIn().get();
        NavigationView drawer = shell.findViewById(R.id.nav_view);
        View header = drawer.getHeaderView(0);
        assertEquals("Pat Preceptor", ((TextView) header.findViewById(R.id.nav_name)).getText().toString());
        assertEquals(TestSupport.PRECEPTOR, ((TextView) header.findViewById(R.id.nav_email)).getText().toString());
        ImageView avatar = header.findViewById(R.id.nav_header_user_imageView);
        // The header's avatar view is the same object as the activity's static imageView field.
        assertSame(avatar, PreceptorLearnersActivity.imageView);
        // The avatar must end up holding a bitmap that differs from the avtar placeholder decoded
        // here, which shows a loaded picture replaced it.
        Bitmap placeholder = BitmapFactory.decodeResource(shell.getResources(), R.mipmap.avtar);
        TestSupport.waitFor(() -> {
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && !((BitmapDrawable) d).getBitmap().sameAs(placeholder);
        });
        Menu menu = drawer.getMenu();
        assertTrue(menu.findItem(R.id.nav_scanqr).isVisible());
        // The preceptor sees Scan QR, but the submission history item is hidden.
        assertFalse(menu.findItem(R.id.nav_submission_history).isVisible());
        assertTrue(TestSupport.shownFragment(shell) instanceof PreceptorHomeFragment);

        TestSupport.drawer(shell, R.id.nav_scanqr);
        assertTrue(TestSupport.shownFragment(shell) instanceof PreceptorScanFragment);
        assertEquals("Scan QR", TestSupport.text(shell, R.id.toolbar_title));
        // Back from Scan QR returns to the learner list fragment, restores the app name as the
        // toolbar title, and loads the list's 20 rows.
        shell.onBackPressed();
        TestSupport.runUntil(() -> TestSupport.shownFragment(shell) instanceof PreceptorHomeFragment);
        assertEquals(shell.getString(R.string.app_name), TestSupport.text(shell, R.id.toolbar_title));
        TestSupport.runUntil(() -> PreceptorScreens.rows(shell).size() == 20);

        TestSupport.drawer(shell, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shell.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mySubmissionsListsThePreceptorsEvaluationsWithTheLearnersName() {
        ActivityController<PreceptorLearnersActivity> learners = PreceptorScreens.logIn();
        ActivityController<PreceptorHomeActivity> blake = PreceptorScreens.pick(learners, "Baker, Blake");
        ActivityController<PresentationActivity> checklist = LearnerScreens.openChecklist(blake, "History Taking");
        PreceptorScreens.evaluateHistoryTaking(checklist, "Clear questions.");
        // The learner list controller is driven back to resumed, as if the checklist were closed,
        // before its drawer is used.
        learners.restart().start().resume();

        TestSupport.drawer(learners.get(), R.id.nav_history);
        assertTrue(TestSupport.shownFragment(learners.get()) instanceof DeviceSubmissionsFragment);
        assertEquals("My Submissions", TestSupport.text(learners.get(), R.id.toolbar_title));
        RecyclerView rows = learners.get().findViewById(R.id.check_list_recycler_view);
        // The test waits until the submissions list has laid out at least one row.
        TestSupport.runUntil(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        // The first row's label joins the speciality with the checklist name in parentheses, and
        // the row also shows the evaluated learner's name.
        assertEquals("Internal Medicine (History Taking)", ((TextView) row.findViewById(R.id.item_label)).getText().toString());
        assertEquals("Baker, Blake", ((TextView) row.findViewById(R.id.item_learner)).getText().toString());
    }
}
