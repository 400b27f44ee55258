package com.ems.competency.utility;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.appcompat.app.e;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.k;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.c;
import com.google.android.gms.location.d;

/**
 * Base activity that connects to location services, checks location settings on create and keeps
 * mCurrentLocation current. mCurrentLocation stays null until a permission is granted and a fix
 * arrives.
 */
public class BaseCurrentLocationActivity extends e implements
        f.c, c,
        f.b, k<com.google.android.gms.location.f> {

    protected static final String TAG = "GetCurrentLocation";
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * 1000 / 2 = 500 ms; deriving it keeps the fastest interval at half of any new update
     * interval.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Provides the entry point to Google Play services.
     */
    protected f mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    protected com.google.android.gms.location.e mLocationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;
    protected Boolean mRequestingLocationUpdates;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 124;
    public static PendingIntent pendingIntent;
    public static AlarmManager alarmManager;

    /**
     * Order matters: the location request must exist before the settings request is built from it,
     * and both must exist before the settings check.
     */
    private void initLocationListener() {
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        f.a builder = new f.a(this);

        builder.a((f.b) this);
        builder.a((f.c) this);

        builder.a(d.c);
        mGoogleApiClient = builder.a();
    }

    /**
     * Uses a {@link com.google.android.gms.location.e.a} to build
     * a {@link com.google.android.gms.location.e}.
     */
    public void buildLocationSettingsRequest() {
        com.google.android.gms.location.e.a builder = new com.google.android.gms.location.e.a();
        builder.a(mLocationRequest);
        mLocationSettingsRequest = builder.a();
    }

    /**
     * Checks if the device's location settings are adequate for the app's needs, with the
     * result delivered to {@link #onResult(com.google.android.gms.location.f)}.
     */
    public void checkLocationSettings() {

        d.e.a(mGoogleApiClient, mLocationSettingsRequest).a(this);

    }

    /**
     * Sets up the location request with a 1 second update interval, a 500 ms fastest
     * interval and high accuracy priority.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.j(UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.i(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // High accuracy priority
        mLocationRequest.l(100);

    }

    /**
     * Callback that fires when the location settings dialog returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    startLocationUpdates();
                    break;

                case RESULT_CANCELED:
                    // Declining the settings dialog closes this activity and those below it in the
                    // same task.
                    finishAffinity();
                    break;
            }
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {

        // The last known location is read only when none is stored yet. It can still be null, and
        // onLocationChanged is then called with null.
        if (mCurrentLocation == null) {

            // Either fine or coarse permission is enough. With neither, onLocationChanged is not
            // called at all.
            if (androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.a.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                mCurrentLocation = d.d_4.a(mGoogleApiClient);
            }

        }
        onLocationChanged(mCurrentLocation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false and becomes true only in the callback after updates are requested. onResume
        // restarts updates only when it is true.
        mRequestingLocationUpdates = false;
        initLocationListener();
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop on pause, but the client stays connected until onStop.
        if (mGoogleApiClient != null && mGoogleApiClient.d()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.

        if (mGoogleApiClient != null && mRequestingLocationUpdates != null) {
            if (mGoogleApiClient.d() && mRequestingLocationUpdates) {
                startLocationUpdates();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.a();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.b();
        }

    }

    protected void startLocationUpdates() {

        // With neither permission, no updates are requested and mRequestingLocationUpdates keeps
        // its old value.
        if (androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.a.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted

        } else {
            d.d_4.a(mGoogleApiClient,
                    mLocationRequest,
                    this
            ).a(new k<Status>() {
                @Override
                public void onResult(Status status) {
                    // Set whatever value the returned status holds.
                    mRequestingLocationUpdates = true;
                }
            });
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        d.d_4.a(
                mGoogleApiClient,

                this
        ).a(new k<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onResult(com.google.android.gms.location.f locationSettingsResult) {
        final Status status = locationSettingsResult.f();

        // Any other status code leaves updates off, with no further attempt.
        switch (status.g()) {

            // Success
            case 0:
                startLocationUpdates();
                break;

            // Resolution required
            case 6:

                try {
                   // The dialog's outcome returns through onActivityResult with
                   // REQUEST_CHECK_SETTINGS. A SendIntentException is swallowed, so updates stay
                   // off.
                   status.a(BaseCurrentLocationActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                }
                break;
        }

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.b result) {
    }
}
