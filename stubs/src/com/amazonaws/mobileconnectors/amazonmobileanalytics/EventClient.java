// Stand-in for AWS Mobile Analytics' EventClient: records events and logs them through android.util.Log when submitted.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    private final List<AnalyticsEvent> mEvents = new ArrayList<>();

    EventClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        Log.i(MobileAnalyticsManager.TAG, "recordEvent " + event);
        mEvents.add(event);
    }

    public synchronized void submitEvents() {
        Log.i(MobileAnalyticsManager.TAG, "submitEvents " + mEvents.size());
        mEvents.clear();
    }
}
