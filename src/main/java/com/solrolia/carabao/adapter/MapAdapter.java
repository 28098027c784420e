/*
 * Defines what a map needs from its data source. It gives a marker count and marker options per
 * index, plus creation, binding and click handling for an info window keyed by the same marker
 * index.
 */
package com.solrolia.carabao.adapter;

import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Interface that a map adapter must implement.
 */
public interface MapAdapter {

    public void onBindInfoWindow(View view, int index);
    public View onCreateInfoWindow();
    public MarkerOptions getMarkerOptions(int index);
    public int getMarkersCount();
    public void onInfoWindowClick(View view, int index);
}
