/*
 * Supplies device location through Google Play services' fused location API behind
 * LocationProvider.Provider and reports fixes and failures to a single listener. start records the
 * listener and either requests updates at once or connects the GoogleApiClient; onConnected then
 * resumes the request if mUpdatingLocation is still set, or tears down otherwise. stop removes
 * updates, disconnects and clears the listener. The last received fix stays cached, so
 * getLastLocation still answers while disconnected. Request failures arrive through onResult and
 * connection failures through onConnectionFailed, and both are mapped to RequestStatus values.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import timber.log.Timber;

public class LocationGmsProvider implements LocationProvider.Provider,
                                            GoogleApiClient.ConnectionCallbacks,
                                            GoogleApiClient.OnConnectionFailedListener,
                                            LocationListener,
                                            ResultCallback<Status> {

    /**
     * Updates are requested every 2500 ms and no faster, only after moving at least 150 metres, at
     * balanced power accuracy.
     */
    private static final long REQUEST_INTERVAL = 2500;
    private static final float REQUEST_SMALLEST_DISPLACEMENT = 150;
    private static final int REQUEST_ACCURACY = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

    private final LocationManager mLocationManager;

    private LocationProvider.OnLocationUpdatedListener mListener;

    private final GoogleApiClient mClient;

    /**
     * Records whether a caller still wants updates; onConnected reads it to choose between
     * startUpdating and stop.
     */
    private volatile boolean mUpdatingLocation = false;

    /**
     * Most recent fix from onLocationChanged, returned by getLastLocation while the client is not
     * connected; null until the first fix.
     */
    private Location mLastLocation = null;

    public LocationGmsProvider(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The client is only built here; it connects later, in start.
        mClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                                                      .addConnectionCallbacks(this)
                                                      .addOnConnectionFailedListener(this)
                                                      .build();
    }

    @Override
    public boolean isLocationServiceAvailable() {

        // True when either the GPS or the network provider is enabled in system settings.
        return isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
    }

    private boolean isProviderEnabled(String provider) {
        return mLocationManager.isProviderEnabled(provider);
    }

    /**
     * @param listener OnLocationUpdateListener
     *                 <p>
     *                 Starts the process of updating location using the new(ish) GoogleApiClient
     */
    @Override
    public void start(final LocationProvider.OnLocationUpdatedListener listener) {
        mUpdatingLocation = true;

        mListener = listener;

        // When not connected, onConnected resumes the request, which is why the flag and listener
        // are set before connect is called.
        if (mClient.isConnected()) {
            startUpdating();
        } else {
            Timber.d("GoogleApiClient not yet connected. Request will continue after connection completes.");
            mClient.connect();
        }
    }

    /**
     * Actual process which executes the API request
     */
    private void startUpdating() {
        // Checked again because onConnected also enters this method.
        if (mClient.isConnected()) {
            LocationRequest locationRequest = LocationRequest.create()
                                                             .setFastestInterval(
                                                                     REQUEST_INTERVAL)
                                                             .setInterval(
                                                                     REQUEST_INTERVAL)
                                                             .setSmallestDisplacement(
                                                                     REQUEST_SMALLEST_DISPLACEMENT)
                                                             .setPriority(
                                                                     REQUEST_ACCURACY);

            Timber.d("Start updating location with request: %s", locationRequest);

            // Callbacks run on the main looper, and the pending result goes to onResult so that
            // request failures reach the listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mClient,
                    locationRequest,
                    this,
                    Looper.getMainLooper()
                                            ).setResultCallback(this);
        } else {
            Timber.w("startUpdated executed without the GoogleApiClient being connected!!");
        }
    }

    /**
     * Stops location updates.
     */
    @Override
    public void stop() {

        // While disconnected there are no updates to remove; a connection still in progress later
        // reaches onConnected, finds mUpdatingLocation false and calls stop again.
        if (mClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mClient, this);

            mClient.disconnect();

            Timber.d("GoogleApiClient has disconnected.");
        }

        mUpdatingLocation = false;

        mListener = null;
    }

    @Override
    public Location getLastLocation() {
        // While connected, the fused API's own last location is preferred over the cached fix.
        if (mClient != null && mClient.isConnected()) {
            return LocationServices.FusedLocationApi.getLastLocation(mClient);
        } else {
            return mLastLocation;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Timber.d("GoogleApiClient has connected. Continuing: %b", mUpdatingLocation);

        // A stop that arrives during connection leaves the flag false, so this branch disconnects
        // right away.
        if (mUpdatingLocation) {
            startUpdating();
        } else {
            stop();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Timber.d("GoogleApiClient connection suspended: %d", cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Timber.w("GoogleApiClient connection failed: %s", result);

        if (mListener != null) {
            mListener.onLocationUpdateFailed(LocationProvider.RequestStatus.CONNECTION_FAILED);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        Timber.d("GoogleApiClient returned location: %s; issuing response to listener.", location);

        synchronized (LocationGmsProvider.this) {
            mLastLocation = location;
        }

        // The listener may be null after stop; the fix is still cached above.
        if (mListener != null) {
            mListener.onLocationUpdated(location);
        }
    }

    @Override
    public void onResult(@NonNull Status status) {

        if (!status.isSuccess()) {

            // A resolvable failure is only logged; no resolution is started here.
            if (status.hasResolution()) {
                Timber.w("Location request failed, but you could resolve this. See status.startResolutionForResult()");
            } else {
                Timber.e("Location request failed: (%d) %s", status.getStatusCode(),
                         status.getStatusMessage());
            }

            if (mListener != null) {
                mListener.onLocationUpdateFailed(LocationProvider.RequestStatus.REQUEST_FAILED);
            }
        }
    }
}
