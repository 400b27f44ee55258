/*
 * Base activity that tracks the device's current location through a Google Play services
 * GoogleApiClient and the fused location provider. onCreate builds the client, a high-accuracy
 * request and a settings request, then checks the device's location settings; onStart connects the
 * client and onStop disconnects it. A settings result of success starts updates. A result that
 * needs resolution shows the system dialog, whose answer returns through onActivityResult and
 * starts updates on OK or finishes the task's activities on cancel. mCurrentLocation holds the
 * latest fix, seeded from the last known location when the client connects, and
 * mRequestingLocationUpdates records whether the last update request succeeded.
 */
package com.ems.competency.utility;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class BaseCurrentLocationActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, ResultCallback<com.google.android.gms.location.LocationSettingsResult> {

    protected static final String TAG = "GetCurrentLocation";
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Request code that links the settings resolution dialog to onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Half of the 1000 ms interval, so 500 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    protected com.google.android.gms.location.LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;
    /**
     * Boxed so that onResume can detect an unset value; onCreate sets it to false and the update
     * callbacks set it afterwards.
     */
    protected Boolean mRequestingLocationUpdates;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 124;
    public static PendingIntent pendingIntent;
    public static AlarmManager alarmManager;

    /**
     * The location request must exist before the settings request copies it, and the client and
     * the settings request must both exist before the settings check uses them.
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
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        builder.addApi(LocationServices.API);
        mGoogleApiClient = builder.build();
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest}.
     */
    public void buildLocationSettingsRequest() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Checks if the device's location settings are adequate for the app's needs, with the
     * result delivered to {@link #onResult(com.google.android.gms.location.LocationSettingsResult)}.
     */
    public void checkLocationSettings() {

        // This activity is the callback, so the result arrives at
        // onResult(LocationSettingsResult).
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest).setResultCallback(this);

    }

    /**
     * Sets up the location request with a 1 second update interval, a 500 ms fastest
     * interval and high accuracy priority.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // High accuracy priority
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Callback that fires when the location settings dialog returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and result codes are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    startLocationUpdates();
                    break;

                case RESULT_CANCELED:
                    // Declining the settings change closes this activity and the activities below
                    // it in the task that share its affinity.
                    finishAffinity();
                    break;
            }
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {

        // The last known location is fetched only when none is held. Without fine or coarse
        // permission the method returns before onLocationChanged; getLastLocation may return null,
        // which is then stored.
        if (mCurrentLocation == null) {

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }

        }
        onLocationChanged(mCurrentLocation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestingLocationUpdates = false;
        initLocationListener();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the fix; code in this class does nothing further with it.
        mCurrentLocation = location;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed only on a connected client, and the connection itself stays open
        // until onStop.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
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
            // The flag becomes true only after a successful update request, and the stop callback
            // clears it.
            if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
                startLocationUpdates();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Connecting leads to onConnected, which seeds mCurrentLocation.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

    }

    protected void startLocationUpdates() {

        // With neither permission granted, nothing is requested and the flag keeps its value.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted

        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest,
                    this
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // Records whether the update request succeeded; onResume reads this value.
                    mRequestingLocationUpdates = status.isSuccess();
                }
            });
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,

                this
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // Cleared whatever the removal status is.
                mRequestingLocationUpdates = false;
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();

        // Status codes other than these two, such as settings that cannot be changed, start
        // nothing.
        switch (status.getStatusCode()) {

            // Success
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                break;

            // Resolution required
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                try {
                   // Shows the system dialog, whose answer arrives in onActivityResult under
                   // REQUEST_CHECK_SETTINGS. If the intent cannot be sent, the exception is
                   // dropped and no updates start.
                   status.startResolutionForResult(BaseCurrentLocationActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                }
                break;
        }

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
    }
}
