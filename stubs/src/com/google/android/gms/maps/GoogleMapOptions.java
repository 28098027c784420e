// Stand-in for Google Play Services maps' GoogleMapOptions (Parcelable, as fragment arguments carry it).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions implements Parcelable {
    private int mMapType = -1;
    private CameraPosition mCamera;
    // Null means "not set": the map's default applies.
    Boolean mMapToolbarEnabled;
    Boolean mZoomGesturesEnabled;
    Boolean mScrollGesturesEnabled;
    Boolean mTiltGesturesEnabled;
    Boolean mRotateGesturesEnabled;

    public GoogleMapOptions() {
    }

    /**
     * Kept and parcelled, but this stub's map never reads it, while the library draws the chosen
     * map type.
     */
    public GoogleMapOptions mapType(int mapType) {
        mMapType = mapType;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        mCamera = camera;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
        return this;
    }

    /**
     * Package-private here, while the library's getCamera is public.
     */
    CameraPosition getCamera() {
        return mCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMapType);
        dest.writeInt(mCamera != null ? 1 : 0);
        if (mCamera != null) {
            dest.writeDouble(mCamera.target.latitude);
            dest.writeDouble(mCamera.target.longitude);
            dest.writeFloat(mCamera.zoom);
            dest.writeFloat(mCamera.tilt);
            dest.writeFloat(mCamera.bearing);
        }
        dest.writeValue(mMapToolbarEnabled);
        dest.writeValue(mZoomGesturesEnabled);
        dest.writeValue(mScrollGesturesEnabled);
        dest.writeValue(mTiltGesturesEnabled);
        dest.writeValue(mRotateGesturesEnabled);
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions();
            options.mMapType = in.readInt();
            if (in.readInt() == 1) {
                LatLng target = new LatLng(in.readDouble(), in.readDouble());
                options.mCamera = new CameraPosition(target, in.readFloat(), in.readFloat(), in.readFloat());
            }
            ClassLoader loader = Boolean.class.getClassLoader();
            options.mMapToolbarEnabled = (Boolean) in.readValue(loader);
            options.mZoomGesturesEnabled = (Boolean) in.readValue(loader);
            options.mScrollGesturesEnabled = (Boolean) in.readValue(loader);
            options.mTiltGesturesEnabled = (Boolean) in.readValue(loader);
            options.mRotateGesturesEnabled = (Boolean) in.readValue(loader);
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
