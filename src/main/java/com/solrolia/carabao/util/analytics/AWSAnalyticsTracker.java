/*
 * Sends app events and screen views to Amazon Mobile Analytics and ties its sessions to the
 * activity lifecycle. The constructor builds the shared analytics manager from package meta-data.
 * Once onRegistration registers this object for lifecycle callbacks, resume and pause events drive
 * the session. Every method first checks the manager, so a failed setup turns all tracking into
 * silent no-ops.
 */
package com.solrolia.carabao.util.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.solrolia.carabao.util.Analytics;

import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class AWSAnalyticsTracker implements Analytics.Tracker, Application.ActivityLifecycleCallbacks {

    /**
     * Stays null when the constructor fails, which is why each callback checks it before use.
     */
    private MobileAnalyticsManager mManager;

    /**
     * Reads the app key and Cognito identity from the package's meta-data. A missing package or a
     * failed init is logged and swallowed rather than thrown.
     */
    public AWSAnalyticsTracker(final Context context) {
        try {
            // Read meta data from package.
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            final String appKey = (String) info.metaData.get("AWS_ANALYTICS_APP_KEY");
            final String cognitoIdentity = (String) info.metaData.get("AWS_COGNITO_IDENTITY");

            // Uses the application context, so the shared manager does not keep this caller's
            // context alive.
            mManager = MobileAnalyticsManager.getOrCreateInstance(
                    context.getApplicationContext(),
                    appKey,
                    cognitoIdentity
            );
        } catch (InitializationException | PackageManager.NameNotFoundException exception) {
            Timber.w(exception, "Failed to initialize Amazon Mobile Analytics.");
        }
    }

    @Override
    public void onRegistration(Application application) {
        // Needed for session tracking: without it, onActivityResumed and onActivityPaused never
        // fire.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void trackEvent(String eventName) {
        // A null map means the event is recorded with no attributes.
        trackEvent(eventName, null);
    }

    @Override
    public void trackEvent(String eventName, Map<String, String> properties) {
        if (mManager != null) {
            // Each map entry becomes one event attribute, with keys and values passed through
            // unchanged.
            final AnalyticsEvent event = mManager.getEventClient().createEvent(eventName);
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    event.addAttribute(entry.getKey(), entry.getValue());
                }
            }

            mManager.getEventClient().recordEvent(event);
        }
    }

    @Override
    public void trackScreenView(String screenName) {
        // A screen view is recorded as a plain event whose name carries a prefix, e.g. "Home"
        // becomes "Screen: Home". Locale.US keeps the formatting independent of the device locale.
        trackEvent(String.format(Locale.US, "Screen: %s", screenName));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mManager != null) {
            mManager.getSessionClient().resumeSession();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mManager != null) {
            // Pausing also submits the events queued so far, so they are sent whenever an activity
            // leaves the foreground.
            mManager.getSessionClient().pauseSession();
            mManager.getEventClient().submitEvents();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
