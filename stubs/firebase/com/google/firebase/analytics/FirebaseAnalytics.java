// Stand-in for Firebase (com.google.firebase.analytics.FirebaseAnalytics): no analytics service
// is available here. Events and the user id are accepted and recorded nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserId(String id) {
    }

    /**
     * Names of the predefined events, with the real values.
     */
    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String LOGIN = "login";

        protected Event() {
        }
    }
}
