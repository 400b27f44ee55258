// Stand-in for Firebase (com.google.firebase.perf.FirebasePerformance): no performance
// monitoring service is available here. The collection switch is accepted and nothing is
// measured.
package com.google.firebase.perf;

public class FirebasePerformance {

    private static FirebasePerformance instance;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) instance = new FirebasePerformance();
        return instance;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
    }
}
