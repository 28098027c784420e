package com.solrolia.carabao.util;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

import java.util.concurrent.TimeUnit;

/**
 * Map location source that feeds one generated fix per UPDATE_PERIOD while active.
 */
public class MockLocationMapsSource implements LocationSource, MockLocationProvider.OnLocationUpdateListener {

    private final MockLocationProvider mLocationProvider = MockLocationProvider.getInstance();
    private final long UPDATE_PERIOD = TimeUnit.SECONDS.toMillis(1);

    private OnLocationChangedListener mListener;
    private boolean mRunning = false;
    private int mPendingFixes = 0;

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        mRunning = true;
        // First fix is delivered immediately.
        mPendingFixes++;
        mLocationProvider.scheduleNewLocation(this, 0);
    }

    @Override
    public void deactivate() {
        mRunning = false;
        mListener = null;
    }

    @Override
    public void onUpdatedLocation(Location l) {
        mPendingFixes--;
        if (mListener != null) mListener.onLocationChanged(l);
        // Reschedules only while active and when no other fix is pending. A fix pending at
        // deactivate still arrives, finds no listener, and ends the chain.
        if (mRunning && mPendingFixes <= 0) {
            mPendingFixes = 1;
            mLocationProvider.scheduleNewLocation(this, UPDATE_PERIOD);
        }
    }
}
