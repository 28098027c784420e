/*
 * Builds map camera updates that frame a set of coordinates, widened to include the user's
 * location when it lies near them. The public newLatLngZoom overloads decide whether to include
 * the location and may enlarge the caller's padding array. They then compute the zoom from a
 * Mercator projection of the bounds against the padded view rectangle. The zoom is capped at a
 * starting level that depends on whether the map is expanded.
 */
package com.solrolia.carabao.util;

import android.graphics.Rect;
import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapCameraUtil {
    /**
     * Size of the whole world at zoom 0, in dp; it is converted to pixels before use.
     */
    private static final float WORLD_WIDTH = 256;
    private static final float WORLD_HEIGHT = 256;
    private static final double M_LN2 = Math.log(2.0);
    private static final float MAP_COLLAPSED_ZOOM_LEVEL = 17.0f;
    /**
     * Metres; the user's location is fitted into view only when it is closer than this to the
     * centre of the bounds.
     */
    private static final float MAP_COLLAPSED_DISTANCE_SPAN = 5000;
    private static final float MAP_EXPANDED_ZOOM_LEVEL = 15.0f;
    private static final float MAP_EXPANDED_DISTANCE_SPAN = 100000;
    // extra padding to ensure that markers are fully within the map.
    private static final int EXTRA_TOP_PADDING_TO_PREVENT_CLIPPING = 52;
    private static final int EXTRA_BOTTOM_PADDING_TO_PREVENT_CLIPPING = 10;

    public static CameraUpdate newLatLngZoom(LatLng latLng, @Nullable LatLng currentLocation, boolean expandedMap, Rect wishHint, int[] mapPaddingLtrb) {
        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(latLng).build();
        return newLatLngZoom(latLngBounds, currentLocation, expandedMap, wishHint, mapPaddingLtrb);
    }

    public static CameraUpdate newLatLngZoom(LatLngBounds latLngBounds, @Nullable LatLng currentLatLng, boolean expandedMap, Rect wishHint, int[] mapPaddingLtrb) {
        boolean isMyLocationClose = shouldFitMyLocation(latLngBounds, currentLatLng, expandedMap);
        // When the user is included and either corner lies north of the user, the caller's padding
        // array is enlarged in place (index 1 is top, index 3 is bottom). This also shrinks the
        // rectangle used to compute the zoom.
        if (isMyLocationClose && currentLatLng != null) {
            LatLng farLeft = farLeft(latLngBounds);
            LatLng farRight = farRight(latLngBounds);
            if (farLeft.latitude > currentLatLng.latitude || farRight.latitude > currentLatLng.latitude) {
                mapPaddingLtrb[1] += ViewUtil.convertDpToPixel(EXTRA_TOP_PADDING_TO_PREVENT_CLIPPING);
                mapPaddingLtrb[3] += ViewUtil.convertDpToPixel(EXTRA_BOTTOM_PADDING_TO_PREVENT_CLIPPING);
            }
        }

        LatLngBounds fitBounds = isMyLocationClose && currentLatLng != null ? latLngBounds.including(currentLatLng) : latLngBounds;
        float newZoomStartingPoint = expandedMap ? MAP_EXPANDED_ZOOM_LEVEL : MAP_COLLAPSED_ZOOM_LEVEL;
        float zoomLevelThatFitsBounds = getZoomLevelThatFitsBounds(fitBounds, newZoomStartingPoint, wishHint, mapPaddingLtrb);
        return CameraUpdateFactory.newLatLngZoom(fitBounds.getCenter(), zoomLevelThatFitsBounds);
    }

    private static float getZoomLevelThatFitsBounds(LatLngBounds bounds, float startingZoomLevel, Rect wishHint, int[] mapPaddingLtrb) {
        // Without a view rectangle, the zoom falls back to 0.
        if (wishHint == null) {
            return 0.0f;
        }

        if (bounds.northeast.equals(bounds.southwest)) {
            // One LatLng
            return startingZoomLevel;
        }

        LatLng northeast = bounds.northeast;
        LatLng southwest = bounds.southwest;

        // The difference of the Mercator y values divided by π gives the fraction of the world's
        // height that the bounds span.
        double latFraction = (latitudeToRadians(northeast.latitude) - latitudeToRadians(southwest.latitude)) / Math.PI;

        double lngDiff = northeast.longitude - southwest.longitude;
        // A negative difference means the bounds cross the antimeridian: northeast -170 and
        // southwest 170 give -340 + 360 = 20, a fraction of 20/360.
        double lngFraction = (lngDiff < 0 ? (lngDiff + 360) : lngDiff) / 360;

        // Modifies the passed rectangle in place.
        insetRect(wishHint, mapPaddingLtrb);
        double latZoom = zoom(wishHint.height(), ViewUtil.convertDpToPixel(WORLD_HEIGHT), latFraction);
        double lngZoom = zoom(wishHint.width(), ViewUtil.convertDpToPixel(WORLD_WIDTH), lngFraction);
        double minimumZoom = Math.min(latZoom, lngZoom);
        // The tighter axis wins, and the result never exceeds the starting zoom (17 collapsed, 15
        // expanded).
        return Math.min((float)minimumZoom, startingZoomLevel);
    }

    private static void insetRect(Rect rect, int[] insets) {
        rect.left += insets[0];
        rect.top += insets[1];
        rect.right -= insets[2];
        rect.bottom -= insets[3];
    }

    private static double latitudeToRadians(double lat) {
        double sinLat = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sinLat) / (1 - sinLat)) / 2;
        // The Mercator y is clamped to [-π, π] and halved, so results lie in [-π/2, π/2] and polar
        // latitudes stay finite.
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(double mapPx, double worldPx, double fraction) {
        if (worldPx == 0 || fraction == 0) {
            return 0;
        }

        // Largest whole zoom at which the span fits: a 1024 px map, a 256 px world and a fraction
        // of 0.25 give log2(16) = 4.
        return Math.floor(Math.log(mapPx / worldPx / fraction) / M_LN2);
    }

    // top left horizontally
    private static LatLng farLeft(LatLngBounds latLngBounds) {
        return new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude);
    }

    // bottom right horizontally
    private static LatLng farRight(LatLngBounds latLngBounds) {
        return new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
    }

    private static boolean shouldFitMyLocation (LatLngBounds bounds, LatLng myLocation, boolean mapExpanded){
        if (bounds == null || myLocation == null) {
            return false;
        }
        float distanceThreshold = mapExpanded ? MAP_EXPANDED_DISTANCE_SPAN : MAP_COLLAPSED_DISTANCE_SPAN;

        LatLng centerPoint = bounds.getCenter();

        float[] distanceArray = new float[1];
        Location.distanceBetween(myLocation.latitude, myLocation.longitude, centerPoint.latitude, centerPoint.longitude, distanceArray);
        if (distanceArray[0] < distanceThreshold) {
            return true;
        }
        return false;
    }
}
