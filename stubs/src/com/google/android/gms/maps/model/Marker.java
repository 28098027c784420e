// Stand-in for Google Play Services maps' Marker: identity equality, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }
}
