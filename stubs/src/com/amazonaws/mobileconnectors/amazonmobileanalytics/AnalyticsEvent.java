// Stand-in for AWS Mobile Analytics' AnalyticsEvent: a name and its attributes.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String mEventType;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    AnalyticsEvent(String eventType) {
        mEventType = eventType;
    }

    public AnalyticsEvent addAttribute(String name, String value) {
        mAttributes.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return mEventType + " " + mAttributes;
    }
}
