/*
 * Robolectric tests that drive the login screen against the test server through TestSupport
 * helpers. They check where an accepted learner login leads and what the drawer shows. They check
 * which inputs are refused, and whether the refusal comes as a dialog or a toast. They also check
 * that a checked remember box refills the form after logout. Several checks wait with
 * TestSupport.waitFor, because the login answer arrives after the click returns.
 */
package com.ems.competency.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.utility.RTPermissionHelper;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen: where a learner lands (the preceptor's landing is in PreceptorLearnersActivityTest), what it refuses, and "Remember me". */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from the state freshStart sets up, with
        // these permissions handed to it.
        TestSupport.freshStart(RTPermissionHelper.permissionsLocationRequired);
    }

    @Test
    public void aLearnerLandsOnHomeWithNameEmailAndAvatarInTheDrawer() {
        // logIn returns a controller; get() gives the HomeActivity started once the learner's
        // credentials were accepted.
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        // The drawer's first header view, index 0, holds the name, email and avatar views read
        // below.
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Sam Learner", ((TextView) header.findViewById(R.id.nav_name)).getText().toString());
        assertEquals(TestSupport.LEARNER, ((TextView) header.findViewById(R.id.nav_email)).getText().toString());
        // The placeholder is decoded from the same mipmap so the wait below can tell it apart from
        // a loaded picture.
        Bitmap placeholder = BitmapFactory.decodeResource(home.getResources(), R.mipmap.avtar);
        ImageView avatar = header.findViewById(R.id.nav_header_user_imageView);
        // The avatar is set later than the name. The wait ends only when the drawable is a bitmap
        // whose pixels differ from the placeholder's, so a placeholder still on screen keeps it
        // waiting.
        TestSupport.waitFor(() -> {
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && !((BitmapDrawable) d).getBitmap().sameAs(placeholder);
        });
    }

    @Test
    public void aRefusedRoleGetsTheInvalidCredentialsDialogAndAWrongPasswordTheToast() {
        // This account's role is refused, which the app reports with the invalid credentials
        // dialog rather than a toast.
        LoginActivity login = TestSupport.submitLogin("rejected@example.com", "rejected123");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(login.getString(R.string.invalid_cred), TestSupport.messageOf(ShadowDialog.getLatestDialog()));
        // No activity started and the screen not finishing means the user stays on the login
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // A new login screen is used, so the wrong-password toast is checked apart from the dialog
        // above.
        LoginActivity again = TestSupport.submitLogin(TestSupport.LEARNER, "wrong");
        // The toast appears only once the server has answered, hence the wait before reading it.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter correct username and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndNoNetworkAreRefusedBeforeAnyRequest() {
        // No waits here: both blank-field toasts are read right after the click, so they are shown
        // before any request is made.
        TestSupport.submitLogin("", "learner123");
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());
        TestSupport.submitLogin(TestSupport.LEARNER, "");
        assertEquals("Password cannot be blank", ShadowToast.getTextOfLatestToast());

        // This case builds its own screen so the connectivity shadow can be changed before the
        // click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.fillLogin(login, TestSupport.LEARNER, "learner123");
        login.findViewById(R.id.btn_login).performClick();
        // The dialog is read straight after the click, so the offline check runs before any
        // request is made.
        assertEquals(login.getString(R.string.check_internet), TestSupport.messageOf(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeRefillsTheLoginScreenAfterLogout() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The box is checked before the fields are filled and the login runs, so the credentials
        // are kept.
        login.findViewById(R.id.cb_remember).performClick();
        TestSupport.fillLogin(login, TestSupport.LEARNER, "learner123");
        TestSupport.server();
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the started intent in the queue so follow can build HomeActivity from it.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = TestSupport.follow(login, HomeActivity.class).get();

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first idle runs the logout work posted by the confirm button. The second advances
        // the clock 500 ms, so anything posted with a delay up to that runs before the login
        // screen is followed.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LoginActivity back = TestSupport.follow(home, LoginActivity.class).get();
        // The new login screen must show the saved state: the box checked and both fields
        // refilled.
        assertTrue(((CheckBox) back.findViewById(R.id.cb_remember)).isChecked());
        assertEquals(TestSupport.LEARNER, ((EditText) back.findViewById(R.id.input_email)).getText().toString());
        assertEquals("learner123", ((EditText) back.findViewById(R.id.input_password)).getText().toString());
    }
}
