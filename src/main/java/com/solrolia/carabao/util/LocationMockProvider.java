/*
 * Feeds mock locations into the LocationProvider pipeline by chaining scheduled callbacks from the
 * shared MockLocationProvider. start stores the listener and schedules the first location. Each
 * delivered location is forwarded and, while running, schedules the next one, so updates continue
 * until stop is called.
 */
package com.solrolia.carabao.util;

import android.location.Location;

/**
 * A {@link com.solrolia.carabao.util.LocationProvider.Provider} that returns mock locations.
 */
public class LocationMockProvider implements LocationProvider.Provider, MockLocationProvider.OnLocationUpdateListener {
    private final MockLocationProvider mLocationProvider = MockLocationProvider.getInstance();
    private LocationProvider.OnLocationUpdatedListener mListener;
    private boolean mRunning = false;

    @Override
    public void start(LocationProvider.OnLocationUpdatedListener listener) {
        mListener = listener;
        mRunning = true;
        mLocationProvider.scheduleNewLocation(this);
    }

    @Override
    public void stop() {
        mRunning = false;
        mListener = null;
    }

    @Override
    public boolean isLocationServiceAvailable() {
        return true;
    }

    @Override
    public Location getLastLocation() {
        return mLocationProvider.getLastLocation();
    }

    @Override
    public void onUpdatedLocation(Location location) {
        if(mListener != null) {
            mListener.onLocationUpdated(location);
        }

        // After stop the listener is null and nothing new is scheduled, so a callback that was
        // already pending ends the chain without delivering anything.
        if(mRunning) {
            mLocationProvider.scheduleNewLocation(this);
        }
    }
}
