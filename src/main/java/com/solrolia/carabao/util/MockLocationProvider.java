/*
 * Produces simulated location fixes scattered randomly around a settable coordinate basis and
 * hands them to listeners after a delay. A caller schedules a fix, a runnable is posted on the
 * Handler, and when it runs it builds a random Location, caches it as the last location, then
 * passes it to the listener if that listener still exists. One shared instance is used, and each
 * call to schedule posts a separate one-shot fix.
 */
package com.solrolia.carabao.util;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MockLocationProvider {

    private static final double DELTA_LAT = 0.00025;
    private static final double DELTA_LON = 0.00025;
    private static final float ACCURACY = 1.0f;
    private static final int MAX_SPEED = 10;
    private static final LatLng DEFAULT_CENTER = new LatLng(14.609522, 121.080152);
    private static final Random randomizer = new Random();

    private static MockLocationProvider mInstance;
    private static final long UPDATE_PERIOD = TimeUnit.SECONDS.toMillis(1);

    /**
     * new Handler() binds to the Looper of the constructing thread, so the first getInstance call
     * decides which thread runs fixes and must come from a thread with a Looper.
     */
    private final Handler mHandler = new Handler();
    private Location mPreviousLocation;
    private long mDefaultUpdatePeriod = UPDATE_PERIOD;

    private LatLng mCoordinateBasis = DEFAULT_CENTER;

    protected MockLocationProvider() {
    }

    public static MockLocationProvider getInstance() {
        if (mInstance == null) mInstance = new MockLocationProvider();
        return mInstance;
    }

    private Location generateLocation() {
        Location l = new Location(getClass().getSimpleName());
        l.setTime(System.currentTimeMillis());
        l.setAccuracy(ACCURACY);
        // Bearing is a whole number from 0 to 359 and speed from 0 to 9.
        l.setBearing(randomizer.nextInt(360));
        l.setSpeed(randomizer.nextInt(MAX_SPEED));
        l.setLatitude(mCoordinateBasis.latitude + scaleOffset(DELTA_LAT));
        l.setLongitude(mCoordinateBasis.longitude + scaleOffset(DELTA_LON));

        return l;
    }

    /**
     * Gives an offset in [-d/2, d/2); for example nextDouble 0.9 with d 0.00025 gives 0.4 *
     * 0.00025 = 0.0001 degrees.
     */
    private double scaleOffset(double d) {
        return (randomizer.nextDouble() - 0.5) * d;
    }

    /* Update Interval (millis) Default */

    public void setDefaultUpdatePeriod(long millis) {
        mDefaultUpdatePeriod = millis;
    }

    /* Coordinate Generation Basis */

    public LatLng getCoordinateBasis() {
        return mCoordinateBasis;
    }

    public void setCoordinateBasis(double lat, double lon) {
        mCoordinateBasis = new LatLng(lat, lon);
    }

    /* New Schedule  */

    public void scheduleNewLocation(OnLocationUpdateListener l) {
        scheduleNewLocation(l, mDefaultUpdatePeriod);
    }

    public void scheduleNewLocation(OnLocationUpdateListener l, long millis) {
        // Each call posts its own runnable and nothing here cancels it, so repeated calls give
        // repeated fixes.
        mHandler.postDelayed(new LocationFixRunnable(l), millis);
    }

    /* Last Cached Location */

    public Location getLastLocation() {
        return mPreviousLocation;
    }

    private class LocationFixRunnable implements Runnable {

        /**
         * Held weakly so a pending fix does not keep its listener alive; if the listener is gone
         * the fix is still generated and cached.
         */
        private final WeakReference<OnLocationUpdateListener> mListener;

        public LocationFixRunnable(OnLocationUpdateListener listener) {
            this.mListener = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            OnLocationUpdateListener listener = mListener.get();
            Location l = generateLocation();
            mPreviousLocation = l;
            if (listener != null) listener.onUpdatedLocation(l);
        }
    }

    public interface OnLocationUpdateListener {
        void onUpdatedLocation(Location l);
    }
}
