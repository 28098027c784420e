// Stand-in for AWS Mobile Analytics' MobileAnalyticsManager: one per app id, logging through android.util.Log.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {
    static final String TAG = "MobileAnalytics";
    private static final Map<String, MobileAnalyticsManager> sInstances = new HashMap<>();

    private final EventClient mEventClient = new EventClient();
    private final SessionClient mSessionClient = new SessionClient();

    private MobileAnalyticsManager() {
    }

    /**
     * The context goes unused in this stub, while the library builds the instance from it.
     */
    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            String identityPoolId) throws InitializationException {
        if (appId == null || appId.isEmpty() || identityPoolId == null || identityPoolId.isEmpty()) {
            throw new InitializationException("An app id and an identity pool id are needed");
        }
        MobileAnalyticsManager manager = sInstances.get(appId);
        if (manager == null) {
            Log.i(TAG, "getOrCreateInstance " + appId);
            manager = new MobileAnalyticsManager();
            sInstances.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return mEventClient;
    }

    public SessionClient getSessionClient() {
        return mSessionClient;
    }
}
