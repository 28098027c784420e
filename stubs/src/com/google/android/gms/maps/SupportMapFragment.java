// Stand-in for Google Play Services maps' SupportMapFragment: a v4 Fragment showing a plain View.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Makes the map from the "MapOptions" argument once, then hands it over on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            Bundle args = getArguments();
            mMap = new GoogleMap(args != null ? (GoogleMapOptions) args.getParcelable("MapOptions") : null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
