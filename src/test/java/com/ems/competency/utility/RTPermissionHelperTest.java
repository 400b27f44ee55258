/*
 * Tests RTPermissionHelper on a bare themed activity, with permissions granted and rationale flags
 * set through Robolectric shadows. The first test checks that, with storage granted, a location
 * check asks the system for the location permissions alone. It then checks that after one refusal
 * the app shows its own dialog, and that the dialog's positive button makes the system ask again.
 * The second test does the same for the camera check after storage was refused once.
 * grantOnTheAppsDialog also checks that the app's settings page was not opened.
 */
package com.ems.competency.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ems.competency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The run-time permission prompts: the system's request while the user may still be asked, the app's settings page
 * only after "Don't ask again".
 */
@RunWith(RobolectricTestRunner.class)
public class RTPermissionHelperTest {

    /**
     * These fields are built again for each test, so each test starts with a new activity and no
     * earlier requests.
     */
    private final AppCompatActivity screen = screen();
    private final ShadowActivity shadow = shadowOf(screen);
    private final RTPermissionHelper helper = new RTPermissionHelper();

    @Test
    public void locationIsAskedForItselfOnceStorageIsGranted() {
        assertTrue(helper.getPermissionAllowedForStorage(screen));
        // Storage is granted after the first check, so the next check concerns location alone.
        shadowOf(screen.getApplication()).grantPermissions(RTPermissionHelper.permissionsStorageRequired);

        // storage was asked for before, location never: the system asks
        assertTrue(helper.getPermissionAllowedForLocation(screen));
        // No dialog of the app's own is shown; the request goes straight to the system.
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(RTPermissionHelper.permissionsLocationRequired, shadow.getLastRequestedPermission().requestedPermissions);

        // the user refused location once: the app explains, then the system asks again
        refusedOnce(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the rationale flag on, the check shows the app's explanation instead of asking the
        // system at once.
        helper.getPermissionAllowedForLocation(screen);
        grantOnTheAppsDialog(RTPermissionHelper.permissionsLocationRequired);
    }

    @Test
    public void theCameraAsksAgainForTheStorageRefusedOnce() {
        // The camera is granted first, so only the rest of the camera set is still outstanding.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(helper.getPermissionAllowedForCamera(screen));

        // A rationale for storage makes the next camera check show the explanation dialog.
        refusedOnce(Manifest.permission.READ_EXTERNAL_STORAGE);
        helper.getPermissionAllowedForCamera(screen);
        grantOnTheAppsDialog(RTPermissionHelper.permissionsCameraRequired);
    }

    private static AppCompatActivity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set before setup, because an AppCompatActivity cannot be created
        // without one.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    private void refusedOnce(String permission) {
        // A rationale flag set to true is how the platform reports a single refusal without "Don't
        // ask again".
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    /** Taps Grant on the app's explanation: the system asks again, and the app's settings page stays shut. */
    private void grantOnTheAppsDialog(String[] permissions) {
        // Kept so the identity check below shows that a new request was made after the tap.
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before checking what it started.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes every activity started for a result and fails if any of them is the app's settings
        // page.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        }
        assertNotSame(before, shadow.getLastRequestedPermission());
        assertArrayEquals(permissions, shadow.getLastRequestedPermission().requestedPermissions);
    }
}
