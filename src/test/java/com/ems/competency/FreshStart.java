package com.ems.competency;

import static org.robolectric.Shadows.shadowOf;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ems.competency.utility.RTPermissionHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Where the account-job tests start: a new app process, on a device where the user allowed what the home screens ask for. */
public final class FreshStart {

    private FreshStart() {
    }

    public static void apply() {
        // LocalBroadcastManager is a process-wide singleton that Robolectric keeps between tests: without a new
        // one, the screens of earlier tests would also answer this test's broadcasts (token_updated reloads them).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Location and storage, asked for by the home screens on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RTPermissionHelper.permissionsLocationRequired);
    }
}
