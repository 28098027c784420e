// Stand-in for Localytics: logs the events and screens it is given through android.util.Log.
package com.localytics.android;

import android.util.Log;

import java.util.Map;

public final class Localytics {
    static final String TAG = "Localytics";

    private Localytics() {
    }

    public static void tagEvent(String eventName) {
        Log.i(TAG, "tagEvent " + eventName);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        Log.i(TAG, "tagEvent " + eventName + " " + attributes);
    }

    public static void tagScreen(String screen) {
        Log.i(TAG, "tagScreen " + screen);
    }
}
