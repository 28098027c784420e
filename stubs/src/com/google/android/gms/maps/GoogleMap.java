// Stand-in for Google Play Services maps' GoogleMap: keeps markers, camera, padding, settings and listeners; draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings;
    private CameraPosition mCameraPosition;
    private int[] mPadding = new int[4];
    private boolean mMyLocationEnabled;
    private LocationSource mLocationSource;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    GoogleMap(GoogleMapOptions options) {
        mUiSettings = new UiSettings(options);
        mCameraPosition = options != null && options.getCamera() != null ? options.getCamera()
                : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[] { left, top, right, bottom };
    }

    /**
     * Only stored: there is no permission check, where the library throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /** Kept only: nothing here draws a my-location layer, so the source is never activated. */
    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * Stored but never called here, while the library calls it when a shown info window is tapped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /** The marker asks this map's info-window adapter for its window when shown, as a renderer would. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void showInfoWindow() {
                if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(this) == null) {
                    mInfoWindowAdapter.getInfoContents(this);
                }
            }
        };
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
