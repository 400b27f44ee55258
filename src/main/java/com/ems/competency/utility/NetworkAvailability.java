package com.ems.competency.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers receivers for the system connectivity broadcast; they read
 * ConnectivityManager.EXTRA_NO_CONNECTIVITY from it.
 */
public class NetworkAvailability {

    private static NetworkAvailability instance;

    public static synchronized NetworkAvailability getInstance() {
        if (instance == null) instance = new NetworkAvailability();
        return instance;
    }

    /**
     * The broadcast is a protected system one, so no export flag is needed.
     */
    public void registerNetworkAvailability(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Does nothing when the receiver is not registered.
     */
    public void unregisterNetworkAvailability(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
