/*
 * Builds and launches Android intents for the app's own screens, for external social and store
 * apps, for a photo viewer, for web pages and for turn-by-turn directions. In-app screens receive
 * only an id or URL as a string-keyed extra. Most are started directly on the given Context, but
 * the special and notifications screens go through GuestManager.protectAction. Notification URLs
 * are routed through UrlRouter and tagged with push extras, which
 * handleIntentExtrasFromPushNotification later reads to report an analytics event. Directions
 * offer a choice of map apps when the Waze package is installed, then fall back from the map app
 * to a browser to an alert.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.BadgeActivity;
import com.solrolia.carabao.activity.ListPlacesActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.NotificationsActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.PlaceSpecialActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.UserActivity;
import com.solrolia.carabao.activity.UserBadgesActivity;
import com.solrolia.carabao.activity.UserInfluenceActivity;
import com.solrolia.carabao.activity.UserReviewsActivity;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.activity.ViewPhotoActivity;
import com.solrolia.carabao.activity.WebViewActivity;
import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class IntentHelpers {

    /**
     * Package names used to detect installed apps and to match or target intents;
     * GOOGLE_MAPS_ACTIVITY pairs with GOOGLE_MAPS_PACKAGE_NAME to address the maps activity
     * explicitly.
     */
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps";
    private static final String GOOGLE_MAPS_ACTIVITY = "com.google.android.maps.MapsActivity";
    public static final String WAZE_PACKAGE_NAME = "com.waze";
    public static final String EXTRA_FACEBOOK_APPLICATION_ID = "com.facebook.platform.extra.APPLICATION_ID";

    // Intent extra constants
    private static final String INTENT_EXTRA_FROM_PUSH = "com.solrolia.carabao.util.INTENT_EXTRA_FROM_PUSH";
    /**
     * Together with INTENT_EXTRA_FROM_PUSH, this key carries the push marker from
     * getIntentForNotificationUrl to handleIntentExtrasFromPushNotification, so both methods
     * depend on these exact key strings.
     */
    private static final String INTENT_EXTRA_PUSH_TAG = "com.solrolia.carabao.util.INTENT_EXTRA_PUSH_TAG";

    //==============================================================================================
    // Helpers
    //==============================================================================================

    private static boolean packageExists(final Context context, final String targetPackage) {
        // A null package name counts as not installed and is never compared.
        if (targetPackage == null) {
            return false;
        }
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        // Flag 0 asks for the basic list of installed applications; the scan stops at the first
        // exact, case-sensitive package name match.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (targetPackage.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param queryIntent Intent
     * @param packageName String
     * @return boolean
     * <p/>
     * Helper to compare intent package name with a package
     */
    private static boolean intentPackageEquals(Intent queryIntent, final String packageName) {
        // Compares case-insensitively against the package of the intent's explicit component, so
        // it expects an intent whose component has been set, for example by setClassName.
        return queryIntent.getComponent().getPackageName().equalsIgnoreCase(packageName);
    }

    /**
     * True when the component package equals TWITTER_PACKAGE_NAME ignoring case, e.g.
     * "COM.TWITTER.ANDROID" also matches.
     */
    public static boolean isTwitterIntent(Intent intent) {
        return intentPackageEquals(intent, TWITTER_PACKAGE_NAME);
    }

    public static boolean isFacebookIntent(Intent intent) {
        return intentPackageEquals(intent, FACEBOOK_PACKAGE_NAME);
    }

    /**
     * Creates an @Intent based on a notification's url and if able packs extras
     * that can be passed to {@link #handleIntentExtrasFromPushNotification(Intent)} for analytics
     * opened events.
     *
     * @param context Context
     * @param url     String - the notification's url
     * @param tag     String (optional) - the notification's tag
     */
    public static Intent getIntentForNotificationUrl(final Context context,
                                                     final User user,
                                                     final String url,
                                                     final String tag) {

        // A missing user and a guest are treated alike, and both force the main-screen fallback
        // below even when the URL routes.
        final boolean hasUser = user != null && !user.isGuest();

        // Try to build an intent for the url
        Intent intent = null;
        try {
            // A URL with no route surfaces as RouteNotFoundException, which is logged, so intent
            // stays null and the fallback applies.
            intent = UrlRouter.sharedRouter()
                              .buildIntentForUrl(context, url);
        } catch (UrlRouter.RouteNotFoundException e) {
            Timber.w(e, "Unable to open notification url: %s", url);
        }

        // If no route found or no user, then fall back to the main activity
        if (intent == null || !hasUser) {
            intent = new Intent(context, MainActivity.class);
        }

        // Mark the intent as opened from a push notification
        intent.putExtra(INTENT_EXTRA_FROM_PUSH, true);
        // A null tag is stored as is; the reader turns it into an empty string.
        intent.putExtra(INTENT_EXTRA_PUSH_TAG, tag);

        // The result is never null: it is either the routed intent or MainActivity, and in both
        // cases it carries both push extras.
        return intent;
    }

    /**
     * Tracks push opens based on Intent extras using {@link com.solrolia.carabao.util.Analytics}
     *
     * @param intent Intent
     */
    public static void handleIntentExtrasFromPushNotification(final Intent intent) {
        if (intent != null) {
            // A missing flag defaults to false, so intents not built by
            // getIntentForNotificationUrl produce no event.
            boolean fromPush = intent.getBooleanExtra(INTENT_EXTRA_FROM_PUSH, false);
            String tag = intent.getStringExtra(INTENT_EXTRA_PUSH_TAG);
            if (fromPush) {
                // Analytics gets a one-entry map whose value is never null, since a null tag is
                // sent as an empty string.
                Analytics.trackEvent("User opened push notification",
                                     Collections.singletonMap("tag", tag == null ? "" : tag));
            }
        }
    }

    //==============================================================================================
    // CarabaoApp Activities
    //==============================================================================================

    public static void startReviewActivity(final Context context, final Review review) {
        // Only the review id is passed; a null review logs a warning and starts nothing.
        if (review != null) {

            Intent intent = new Intent(context, ReviewActivity.class);
            // The key is a literal here, so it has to match the key ReviewActivity reads for the
            // id to arrive.
            intent.putExtra("com.solrolia.carabao.activities.REVIEW_ID_ARG", review.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start ReviewActivity without a review.");
        }
    }

    public static void startPlaceActivity(final Context context, final Place place) {
        if (place != null) {

            Intent intent = new Intent(context, PlaceActivity.class);
            // Same key as the place id extra in startPlaceSpecialActivity.
            intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", place.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start PlaceActivity without a place.");
        }
    }

    public static void startPlaceSpecialActivity(final Context context,
                                                 final GuestManager guestManager,
                                                 final Place place,
                                                 final Special special) {
        if (place != null && special != null) {
            // The intent is built eagerly but started only inside the GuestManager action, so
            // whether and when it launches is up to protectAction.
            final Intent intent = new Intent(context, PlaceSpecialActivity.class);

            intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", place.getId());
            intent.putExtra("com.solrolia.carabao.activities.SPECIAL_ID_ARG", special.getId());

            // The action gets its own Context, which shadows the outer parameter, and the
            // analytics event is sent only when the action actually runs.
            guestManager.protectAction("View Special", new GuestManager.Action() {
                @Override
                protected void execute(final Context context) {
                    context.startActivity(intent);
                    Analytics.trackEvent("User tapped place profile special");
                }
            });

        } else {
            Timber.w("Attempted to start PlaceSpecialActivity without a place or special.");
        }
    }

    public static void startUserActivity(final Context context, final User user) {
        if (user != null) {

            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.USER_ID_ARG", user.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start UserActivity without a user.");
        }
    }

    public static void startUserReviewsActivity(final Context context, final User user) {
        // Unlike the other user screens, this one also needs a non-null influence value; when it
        // is missing, the same warning as for a null user is logged.
        if (user != null && user.getInfluence() != null) {

            Intent intent = new Intent(context, UserReviewsActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.USER_ID_ARG", user.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start UserReviewsActivity without a user.");
        }
    }

    public static void startUserBadgesActivity(final Context context, final User user) {
        if (user != null) {

            Intent intent = new Intent(context, UserBadgesActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.USER_ID_ARG", user.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start UserBadgesActivity without a user.");
        }
    }

    public static void startBadgeActivity(final Context context, final Badge badge) {
        if (badge != null) {

            Intent intent = new Intent(context, BadgeActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.BADGE_ID_ARG", badge.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start BadgeActivity without a bade.");
        }
    }

    public static void startUserInfluenceActivity(final Context context, final User user) {
        if (user != null) {

            Intent intent = new Intent(context, UserInfluenceActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.USER_ID_ARG", user.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start UserInfluenceActivity without a user.");
        }
    }

    public static void startUsersListActivity(final Context context, final int listType) {
        // Delegates with an objectId of 0.
        startUsersListActivity(context, listType, 0);
    }

    public static void startUsersListActivity(final Context context,
                                              final int listType,
                                              final long objectId) {

        // listType and objectId go into the extras without any check.
        Intent intent = new Intent(context, UsersListActivity.class);
        intent.putExtra("com.solrolia.carabao.activity.UsersListActivity.EXTRA_LIST_TYPE", listType);
        intent.putExtra("com.solrolia.carabao.activity.UsersListActivity.EXTRA_OBJECT_ID", objectId);
        context.startActivity(intent);
    }

    public static void startListPlacesActivity(final Context context, final CarabaoList list) {
        if (list != null) {
            Intent intent = new Intent(context, ListPlacesActivity.class);
            intent.putExtra("com.solrolia.carabao.activity.ListPlacesActivity.EXTRA_LIST_ID", list.getId());
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start ListPlacesActivity without a list.");
        }
    }

    public static void startNotificationsActivity(final Context context,
                                                  final GuestManager guestManager) {
        final Intent intent = new Intent(context, NotificationsActivity.class);
        // The intent is handed to GuestManager under the action name "Notifications" rather than
        // being started here.
        guestManager.protectAction("Notifications", intent);
    }

    //==============================================================================================
    // 3rd Party Apps
    //==============================================================================================

    public static void startTwitterProfileActivity(final Context context, final String screenName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "twitter://user?screen_name=" + screenName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://twitter.com/#!/" + screenName)));
        }
    }

    public static void startInstagramProfileActivity(final Context context, final String username) {
        // With the app installed, the /_u/ URL is pinned to the Instagram package via setPackage;
        // otherwise the plain profile URL goes to whatever handles http.
        if (packageExists(context, INSTAGRAM_PACKAGE_NAME)) {
            final Uri uri = Uri.parse(String.format(Locale.US, "http://instagram.com/_u/%s", username));
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(INSTAGRAM_PACKAGE_NAME);
            context.startActivity(intent);
        } else {
            final Uri uri = Uri.parse(String.format(Locale.US, "http://instagram.com/%s", username));
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static void startRateAppActivity(Context context) {
        final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.solrolia.solrolia");
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Ensure going to Google Play
        if (packageExists(context, "com.android.vending")) {
            // Without the store package the intent stays implicit, so any app that can view https
            // URLs may open it.
            intent.setPackage("com.android.vending");
        }
        context.startActivity(intent);
    }

    //==============================================================================================
    // Photo viewer
    //==============================================================================================

    public static void startPhotoViewerActivity(final Context context, final String photoUrl) {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (!TextUtils.isEmpty(photoUrl)) {

            Intent intent = new Intent(context, ViewPhotoActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.PHOTO_URL_ARG", photoUrl);
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start photo viewer activity with no photo url.");
        }
    }

    public static void startPhotoViewerActivity(final Context context,
                                                final int initialPage,
                                                final ArrayList<String> photoUrls) {

        // The list must be non-null and non-empty; initialPage is passed unchecked.
        if (photoUrls != null && photoUrls.size() > 0) {

            Intent intent = new Intent(context, ViewPhotoActivity.class);
            intent.putExtra("com.solrolia.carabao.activities.INITIAL_PAGE_ARG", initialPage);
            intent.putStringArrayListExtra("com.solrolia.carabao.activities.PHOTO_URLS_ARG", photoUrls);
            context.startActivity(intent);
        } else {
            Timber.w("Attempted to start photo viewer activity with no photo url.");
        }
    }

    //==============================================================================================
    // Web view
    //==============================================================================================

    public static void startWebsiteActivity(final Context context, final String uri) {
        // Parses the string and delegates without any null or scheme check.
        startWebsiteActivity(context, Uri.parse(uri));
    }

    public static void startWebsiteActivity(final Context context, final Uri uri) {
        // The intent is implicit, so if no app handles the URI, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void startWebViewActivity(final Context context,
                                            @StringRes final int titleResId,
                                            final String link) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The title resource is resolved to text here, so the target receives a String rather than
        // a resource id.
        intent.putExtra("com.solrolia.carabao.activity.WebViewActivity.EXTRA_TITLE", context.getString(titleResId));

        String withoutProtocol = Uri.parse(link)
                                    .toString();

        intent.putExtra("com.solrolia.carabao.activity.WebViewActivity.EXTRA_URL", withoutProtocol);
        context.startActivity(intent);
    }

    public static void startGetDirectionsActivity(final Activity context,
                                                  final LatLng coordinates,
                                                  final @Nullable String title) {

        // The chooser dialog appears only when Waze is installed; otherwise Google Maps opens
        // directly.
        if (packageExists(context, WAZE_PACKAGE_NAME)) {
            new AlertDialog.Builder(context).setCancelable(true)
                                            .setItems(R.array.directions_choices, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    // which is the tapped index into
                                                    // R.array.directions_choices, so the array must list
                                                    // maps first and Waze second; any other index does
                                                    // nothing.
                                                    switch (which) {
                                                        case 0:
                                                            // Google Maps intent
                                                            startGoogleMapsDirectionsActivity(context, coordinates, title);
                                                            break;
                                                        case 1:
                                                            // Waze Intent
                                                            startWazeDirectionsActivity(context, coordinates);
                                                            break;
                                                    }
                                                }
                                            })
                                            .create()
                                            .show();

        } else {
            startGoogleMapsDirectionsActivity(context, coordinates, title);
        }
    }

    /**
     * Provide an intent to Google Maps directions from a users loation to the supplied latlng
     */
    private static void startGoogleMapsDirectionsActivity(final Activity context,
                                                          final LatLng coordinates,
                                                          final @Nullable String title) {

        // Get directions in Google Maps
        final String mapsUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                             coordinates.latitude, coordinates.longitude,
                                             title);

        // The URL gives only a destination. For example, 14.5,121.0 titled Cafe formats as
        // daddr=14.500000,121.000000 (Cafe) with ENGLISH dot decimals, and a null title prints as
        // the text null.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                         Uri.parse(mapsUrl));

        // Addressing the maps activity explicitly skips the app chooser; if that component is
        // absent, startActivity throws ActivityNotFoundException, which the fallback below
        // catches.
        intent.setClassName(GOOGLE_MAPS_PACKAGE_NAME, GOOGLE_MAPS_ACTIVITY);

        // In case google maps isn't available, use a web browser to open the maps url
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException exception) {
            try {
                // The same URL without a component lets any browser or viewer handle it; if none
                // exists, the user sees the map-app-not-found alert.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl)));
            } catch (android.content.ActivityNotFoundException e) {
                AlertManager.getInstance()
                            .showAlert(context, R.string.map_app_not_found,
                                       R.string.map_app_not_found_message);
            }
        }
    }

    @SuppressWarnings("IfCanBeSwitch")
    private static void startWazeDirectionsActivity(final Activity context,
                                                    final LatLng geo) {
        try {
            // %.8f with Locale.US gives eight dot-separated decimals, e.g. 14.5 becomes
            // 14.50000000, and navigate=yes requests routing rather than just showing the point.
            final String wazeUrl = String.format(Locale.US,
                                                 "waze://?ll=%.8f,%.8f&navigate=yes",
                                                 geo.latitude, geo.longitude);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUrl));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Reached when no installed app handles the waze scheme.
            AlertManager.getInstance()
                        .showAlert(context, R.string.map_app_not_found,
                                   R.string.map_app_not_found_message);
        }
    }
}
