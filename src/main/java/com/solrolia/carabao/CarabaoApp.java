/*
 * Sets up process-wide services when the app starts and connects app-level reactions to them.
 * onCreate first records the singleton. It then plants the logging tree and initializes the
 * Facebook SDK and the default font. Next come the database, job queue, REST client, network clock
 * and sales analytics, followed by the analytics trackers, lifecycle callbacks, rating monitor and
 * link routes. Last, it queues three seeding jobs and registers on the event bus. After that
 * registration, each Session.SessionOpenedEvent queues a mentionable-users job and starts push
 * registration. mapRoutes teaches UrlRouter to turn app links into intents, reading numeric ids
 * out of the path.
 */
package com.solrolia.carabao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.solrolia.carabao.activity.NotificationsActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.PlaceSpecialActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.UserActivity;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.SeedCategoriesLocalJob;
import com.solrolia.carabao.job.SeedLocationsLocalJob;
import com.solrolia.carabao.job.SeedLocationsWebJob;
import com.solrolia.carabao.job.SeedMentionableUsersJob;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.service.PushRegistrationIntentService;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.CrashlyticsTree;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ForegroundStateManager;
import com.solrolia.carabao.util.NetworkClock;
import com.solrolia.carabao.util.SalesAnalytics;
import com.solrolia.carabao.util.UrlRouter;
import com.solrolia.carabao.util.analytics.AWSAnalyticsTracker;
import com.solrolia.carabao.util.analytics.LocalyticsAnalyticsTracker;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.otto.Subscribe;

import hotchemi.android.rate.AppRate;
import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets up the database, jobs, network, logging, analytics and routes before any
 * screen starts.
 */
public class CarabaoApp extends Application {

    /**
     * Null until onCreate assigns it, so getInstance returns null to anything that runs before
     * that.
     */
    private static CarabaoApp mInstance;

    public static CarabaoApp getInstance() {
        return mInstance;
    }

    /**
     * Only the watcher part of LeakCanary is linked, so watching is disabled.
     */
    public static RefWatcher getRefWatcher() {
        return RefWatcher.DISABLED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup call, so getInstance is non-null for the rest of onCreate and
        // afterwards.
        mInstance = this;

        // Planted first, so log calls made during the setup steps below already go through this
        // tree.
        Timber.plant(new CrashlyticsTree());
        FacebookSdk.sdkInitialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_regular))
                .build());

        DatabaseContext.setup(this);
        // Set up here, before the addJob calls at the end of onCreate queue anything on it.
        JobProvider.getInstance().setup(this);
        RestClient.getInstance().configure(this);
        NetworkClock.sharedClock().initialize(this);
        SalesAnalytics.initialize(this);

        Analytics.registerTracker(this, new AWSAnalyticsTracker(this));
        Analytics.registerTracker(this, new LocalyticsAnalyticsTracker());
        // Registered on the Application, so it receives the callbacks of every activity in the
        // app.
        registerActivityLifecycleCallbacks(new ForegroundCallbacks());
        AppRate.with(this).monitor();
        mapRoutes();

        // These three jobs are queued on each process start and do not wait for a session.
        JobProvider.getInstance().addJob(new SeedCategoriesLocalJob());
        JobProvider.getInstance().addJob(new SeedLocationsLocalJob());
        JobProvider.getInstance().addJob(new SeedLocationsWebJob());
        // Without this registration the @Subscribe method below would never be called.
        BusProvider.getInstance().register(this);
    }

    /**
     * Mentionable users and the push device belong to a signed-in user, so they follow each
     * opened session.
     */
    @Subscribe
    public void onSessionOpenedEvent(Session.SessionOpenedEvent event) {
        // Each opened session queues another job and starts the service again, even if an earlier
        // session already did.
        JobProvider.getInstance().addJob(new SeedMentionableUsersJob());
        startService(new Intent(this, PushRegistrationIntentService.class));
    }

    /**
     * Routes of the app's own links (notifications and pushes): host plus path, such as place/42.
     */
    private void mapRoutes() {
        UrlRouter router = UrlRouter.sharedRouter();
        // IdIntentBuilder parses the :id segment as a long and stores it under the given extra
        // key; for example, place/42 starts PlaceActivity with PLACE_ID set to 42L.
        router.map("place/:id", PlaceActivity.class, new IdIntentBuilder(PlaceActivity.INTENT_EXTRA_PLACE_ID));
        router.map("review/:id", ReviewActivity.class, new IdIntentBuilder(ReviewActivity.INTENT_EXTRA_REVIEW_ID));
        router.map("user/:id", UserActivity.class, new IdIntentBuilder(UserActivity.INTENT_EXTRA_USER_ID));
        // Two parameters: place/7/special/3 gives an intent with place id 7 and special id 3, both
        // parsed as longs. A non-numeric segment makes Long.parseLong throw NumberFormatException.
        router.map("place/:place_id/special/:id", PlaceSpecialActivity.class, new UrlRouter.IntentBuilder() {
            @Override
            public Intent buildIntentForParams(Context context, Class<? extends Activity> activityClass, UrlRouter.RouteParams params) {
                return new Intent(context, activityClass)
                        .putExtra(PlaceSpecialActivity.INTENT_EXTRA_PLACE_ID, Long.parseLong(params.get("place_id")))
                        .putExtra(PlaceSpecialActivity.INTENT_EXTRA_SPECIAL_ID, Long.parseLong(params.get("id")));
            }
        });
        // Mapped without an intent builder; the route has no parameters to pass on.
        router.map("notifications", NotificationsActivity.class);
    }

    /**
     * Shared builder for every route whose only parameter is :id; mExtra is the extra key that the
     * parsed id is stored under.
     */
    private static class IdIntentBuilder implements UrlRouter.IntentBuilder {
        private final String mExtra;

        IdIntentBuilder(String extra) {
            mExtra = extra;
        }

        @Override
        public Intent buildIntentForParams(Context context, Class<? extends Activity> activityClass, UrlRouter.RouteParams params) {
            // A null or non-numeric id makes Long.parseLong throw NumberFormatException, so no
            // intent is built.
            return new Intent(context, activityClass).putExtra(mExtra, Long.parseLong(params.get("id")));
        }
    }

    /**
     * Only resume and pause are forwarded, so ForegroundStateManager counts an activity as visible
     * from onResume until onPause; the other callbacks do nothing.
     */
    private static class ForegroundCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            ForegroundStateManager.getInstance().onActivityVisible(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ForegroundStateManager.getInstance().onActivityNotVisible(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }
}
