/*
 * Forwards events and screen views straight to the static Localytics API. On registration it
 * installs the library's own lifecycle callbacks so Localytics can follow activity transitions
 * itself.
 */
package com.solrolia.carabao.util.analytics;

import android.app.Application;

import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.solrolia.carabao.util.Analytics;

import java.util.Map;

public class LocalyticsAnalyticsTracker implements Analytics.Tracker {

    @Override
    public void onRegistration(Application application) {
        // A new callbacks object is registered on each call, so repeated registration would
        // register more than one.
        application.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(application));
    }

    @Override
    public void trackEvent(String eventName) {
        Localytics.tagEvent(eventName);
    }

    @Override
    public void trackEvent(String eventName, Map<String, String> properties) {
        Localytics.tagEvent(eventName, properties);
    }

    @Override
    public void trackScreenView(String screenName) {
        // Unlike the AWS tracker, screen views go to a dedicated screen call rather than becoming
        // prefixed events.
        Localytics.tagScreen(screenName);
    }

}
