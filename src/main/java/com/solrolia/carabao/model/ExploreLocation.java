/*
 * Describes a place to explore, either as a free-text title or as coordinates, and turns it into a
 * single query parameter string.
 */
package com.solrolia.carabao.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class ExploreLocation {
    private String title;
    private LatLng coordinates;
    private boolean coordinatesOnly = false;

    public ExploreLocation(String title) {
        this.title = title;
    }

    public ExploreLocation(LatLng coordinates) {
        this.coordinatesOnly = true;
        this.coordinates = coordinates;
    }

    public ExploreLocation(AutocompleteLocation location) {
        coordinates = new LatLng(location.getLatitude(), location.getLongitude());
        title = location.getName();
        coordinatesOnly = false;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    public boolean isCoordinatesOnly() {
        return coordinatesOnly;
    }

    /**
     * Coordinates are used when the object is coordinates-only or the title is empty, and null is
     * returned if there are none. They are formatted with Locale.US to eight decimals, so the
     * separator is always a dot: (14.5, 121.0) gives "14.50000000,121.00000000".
     */
    @Nullable
    public String toParameterString() {
        if (coordinatesOnly || TextUtils.isEmpty(title)) {
            if (coordinates == null) return null;
            return String.format(Locale.US, "%.8f,%.8f", coordinates.latitude, coordinates.longitude);
        } else {
            return title;
        }
    }

    @Override
    public String toString() {
        return toParameterString();
    }
}
