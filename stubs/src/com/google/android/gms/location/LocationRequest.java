// Stand-in for Google Play Services location's LocationRequest.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval = 3600000;
    private long mFastestInterval = 600000;
    private float mSmallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /**
     * No range checks in these setters, while the library's throw IllegalArgumentException on a
     * negative value.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        mSmallestDisplacement = meters;
        return this;
    }

    long getFastestInterval() {
        return mFastestInterval;
    }

    float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }

    @Override
    public String toString() {
        return "Request[priority " + mPriority + " requested=" + mInterval + "ms fastest=" + mFastestInterval
                + "ms smallestDisplacement=" + mSmallestDisplacement + "m]";
    }
}
