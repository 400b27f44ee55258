package com.ems.competency.utility;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Asks the listener to update when Remote Config requires an update and the installed version
 * differs from the current one. The keys' defaults are set in CompetencyApp. Used as
 * ForceUpdateChecker.with(context).onUpdateNeeded(listener).check().
 */
public class ForceUpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        /**
         * forceUpdate is a message for the user.
         */
        void onUpdateNeeded(String updateUrl, String forceUpdate);
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (!remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) return;
        String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
        String appVersion = GlobalClass.getApplicationVersionName(context);
        if (!TextUtils.equals(currentVersion, appVersion) && onUpdateNeededListener != null) {
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
            onUpdateNeededListener.onUpdateNeeded(updateUrl,
                    "A new version (" + currentVersion + ") is available. Please update the app to continue.");
        }
    }
}
