/*
 * Builds map marker options for a place, taking the position from its coordinates and choosing one
 * of three preloaded icons. The reviewed icon wins over the recommended icon, and the plain icon
 * is used otherwise. The decorator overload unwraps to the model, and a null decorator gives null.
 */
package com.solrolia.carabao.util;

import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.model.Place;

/**
 * Factory for creating map markers for places.
 */
public final class PlaceMarkerFactory {

    /**
     * Descriptors are created once, when the class is first loaded, and shared by every marker.
     */
    private static final BitmapDescriptor PLACE_MARKER = BitmapDescriptorFactory.fromResource(R.drawable.place_marker);
    private static final BitmapDescriptor PLACE_RECOMMENDED_MARKER = BitmapDescriptorFactory.fromResource(R.drawable.place_recommended_marker);
    private static final BitmapDescriptor PLACE_REVIEWED_MARKER = BitmapDescriptorFactory.fromResource(R.drawable.place_reviewed_marker);

    public static MarkerOptions fromPlace(@Nullable PlaceDecorator place) {
        return place != null ? fromPlace(place.getModel()) : null;
    }

    public static MarkerOptions fromPlace(@Nullable Place place) {
        // A null place gives a null position but still gets the plain marker icon.
        LatLng latLng = getPlaceLatLng(place);
        BitmapDescriptor markerIcon = getPlaceMarkerIcon(place);

        return new MarkerOptions()
                .position(latLng)
                .icon(markerIcon);
    }

    private static LatLng getPlaceLatLng(@Nullable Place place) {
        return place != null ? new LatLng(place.getLatitude(), place.getLongitude()) : null;
    }

    private static BitmapDescriptor getPlaceMarkerIcon(@Nullable Place place) {
        // A place that is both reviewed and recommended gets the reviewed icon.
        return place == null ? PLACE_MARKER : place.isReviewed() ? PLACE_REVIEWED_MARKER : place.isRecommended() ? PLACE_RECOMMENDED_MARKER : PLACE_MARKER;
    }
}
