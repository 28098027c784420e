/*
 * Keeps one shared table of path patterns, each mapped to an Activity class and an IntentBuilder,
 * and turns internal URLs into Intents. A URL is split into segments and compared with each
 * pattern that has the same number of segments. Literal segments must match exactly, and segments
 * starting with ":" capture the URL's value under that name. The matching route's builder receives
 * the captured RouteParams, and the default builder ignores them. A URL with no match raises the
 * unchecked RouteNotFoundException.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A simple router/mapper for internal URIs.
 */
public class UrlRouter {
    private static final UrlRouter mInstance = new UrlRouter();
    private static final IntentBuilder mDefaultIntentBuilder = new IntentBuilder() {
        @Override
        public Intent buildIntentForParams(Context context, Class<? extends Activity> activityClass, RouteParams params) {
            return new Intent(context, activityClass);
        }
    };

    private Map<String, Route> mRoutes = new HashMap<String, Route>();

    private UrlRouter() { }

    public static UrlRouter sharedRouter() {
        return mInstance;
    }

    public void map(String format, Class<? extends Activity> activityClass) {
        Route route = new Route(format, activityClass, mDefaultIntentBuilder);
        // Keyed by the exact format string, so mapping the same format again replaces the earlier
        // route.
        mRoutes.put(format, route);
    }

    public void map(String format, Class<? extends Activity> activityClass, IntentBuilder builder) {
        Route route = new Route(format, activityClass, builder);
        mRoutes.put(format, route);
    }

    public void open(Context context, String url) throws RouteNotFoundException {
        Intent intent = buildIntentForUrl(context, url);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public Intent buildIntentForUrl(Context context, String url) throws RouteNotFoundException {
        RouteParams routeParams = null;

        if (url != null) {
            routeParams = buildRouteParamsForUrl(url);
        }

        Route route = (routeParams != null ? routeParams.mRoute : null);
        // Covers both a null URL and a URL that matched no route.
        if (routeParams == null || routeParams.mRoute == null) {
            throw new RouteNotFoundException("Route not found for URL: " + url);
        }

        return buildIntentForRoute(context, route, routeParams);
    }

    private RouteParams buildRouteParamsForUrl(String url) {
        // The placeholder host lets the path parse as an absolute URI. Only getPath is used, so
        // query strings and fragments are ignored. Characters that URI cannot parse make
        // URI.create throw IllegalArgumentException.
        String tempUrl = "http://tempuri.org/" + cleanUrl(url);
        URI uri = URI.create(tempUrl);
        // "/specials/42/" gives ["specials", "42"], because split drops trailing empty strings.
        String[] segments = uri.getPath().substring(1).split("/");

        // HashMap iteration order, not registration order, decides which route is tried first when
        // several patterns could match.
        for (Map.Entry<String, Route> entry : mRoutes.entrySet()) {
            Route route = entry.getValue();
            String[] routeSegments = cleanUrl(route.format).split("/");

            // Equal lengths also keep the indexes in urlToParamsMap inside both arrays.
            if (routeSegments.length != segments.length) continue;

            Map<String, String> params = urlToParamsMap(segments, routeSegments);
            if (params == null) continue;

            return new RouteParams(route, params);
        }

        return null;
    }

    private Intent buildIntentForRoute(Context context, Route route, RouteParams params) {
        return route.intentBuilder.buildIntentForParams(context, route.activityClass, params);
    }

    private String cleanUrl(String url) {
        if (url != null && url.startsWith("/")) {
            return url.substring(1, url.length());
        } else {
            return url;
        }
    }

    private Map<String, String> urlToParamsMap(String[] urlSegments, String[] routeSegments) {
        Map<String, String> params = new HashMap<String, String>();

        for (int i = 0; i < routeSegments.length; i++) {
            String sanitizedRouteSegment = routeSegments[i];
            String sanitizedUrlSegment = urlSegments[i];

            if (sanitizedRouteSegment.startsWith(":")) {
                // For example, the pattern "specials/:id" against "specials/42" stores id=42.
                params.put(sanitizedRouteSegment.substring(1, sanitizedRouteSegment.length()), sanitizedUrlSegment);
            } else if (!sanitizedRouteSegment.equals(sanitizedUrlSegment)) {
                return null;
            }
        }

        return params;
    }

    public static class RouteNotFoundException extends RuntimeException {
        private static final long serialVersionUID = -2278644339983544651L;

        public RouteNotFoundException(String msg) {
            super(msg);
        }
    }

    public class RouteParams {
        private final Route mRoute;
        private final Map<String, String> mParams;

        private RouteParams(Route route, Map<String, String> params) {
            mRoute  = route;
            mParams = params;
        }

        /**
         * Returns null for a name the matched pattern did not capture.
         */
        public String get(String key) {
            return mParams.get(key);
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "<RouteParams: %s>", mParams.toString());
        }
    }

    public class Route {
        public final String format;
        public final Class<? extends Activity> activityClass;
        public final IntentBuilder intentBuilder;

        private Route(String format, Class<? extends Activity> activityClass, IntentBuilder builder) {
            this.format = format;
            this.activityClass = activityClass;
            this.intentBuilder   = builder;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "<Route: %s => %s>", this.format, this.activityClass.getSimpleName());
        }
    }

    public interface IntentBuilder {
        Intent buildIntentForParams(Context context, Class<? extends Activity> activityClass, RouteParams routeParams);
    }
}
