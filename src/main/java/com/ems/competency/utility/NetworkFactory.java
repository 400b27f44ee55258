/*
 * Reports whether the device is online through one lazily created shared instance. A null context,
 * a missing connectivity service or no active network all count as offline.
 */
package com.ems.competency.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check through ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class NetworkFactory {

    private static NetworkFactory instance;

    /**
     * Synchronized so that two threads calling it for the first time cannot each build an
     * instance.
     */
    public static synchronized NetworkFactory getInstance() {
        if (instance == null) instance = new NetworkFactory();
        return instance;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
