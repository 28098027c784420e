// Stand-in for Google Play Services maps' UiSettings: keeps the switches.
package com.google.android.gms.maps;

/**
 * Setters only store: there are no getters and nothing reads these switches, while the library's
 * UiSettings has isEnabled queries and its switches change the drawn map.
 */
public final class UiSettings {
    private boolean mZoomGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mMapToolbarEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mCompassEnabled = true;
    private boolean mIndoorLevelPickerEnabled = true;

    UiSettings(GoogleMapOptions options) {
        if (options != null) {
            mZoomGesturesEnabled = options.mZoomGesturesEnabled != Boolean.FALSE;
            mScrollGesturesEnabled = options.mScrollGesturesEnabled != Boolean.FALSE;
            mTiltGesturesEnabled = options.mTiltGesturesEnabled != Boolean.FALSE;
            mRotateGesturesEnabled = options.mRotateGesturesEnabled != Boolean.FALSE;
            mMapToolbarEnabled = options.mMapToolbarEnabled != Boolean.FALSE;
        }
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
        mScrollGesturesEnabled = enabled;
        mTiltGesturesEnabled = enabled;
        mRotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        mIndoorLevelPickerEnabled = enabled;
    }
}
