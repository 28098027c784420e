// Stand-in for AWS Mobile Analytics' SessionClient: logs session changes through android.util.Log.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class SessionClient {
    SessionClient() {
    }

    public void resumeSession() {
        Log.i(MobileAnalyticsManager.TAG, "resumeSession");
    }

    public void pauseSession() {
        Log.i(MobileAnalyticsManager.TAG, "pauseSession");
    }
}
