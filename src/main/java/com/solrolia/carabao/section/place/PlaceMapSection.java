/*
 * Shows a map for one place, with at most a single marker and a directions button. Through the
 * base map section's hooks it supplies a PlaceMapFragment and turns on my-location display. It
 * also registers itself as the fragment's directions listener and shows the directions button only
 * when markers exist. The section stays hidden until its decorator is present and its place no
 * longer needs loading.
 */
package com.solrolia.carabao.section.place;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.fragment.PlaceMapFragment;
import com.solrolia.carabao.section.BaseMapSection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.PlaceMarkerFactory;

public class PlaceMapSection extends BaseMapSection<PlaceMapFragment>
        implements PlaceMapFragment.OnMapDirectionsListener {

    private final PlaceDecorator mDecorator;

    public PlaceMapSection(Activity activity, FragmentManager fragmentManager,
            ViewGroup parentView, PlaceDecorator decorator) {
        // Uses the list_item_place_map layout; the second constructor accepts any other layout.
        this(activity, fragmentManager, parentView, decorator, R.layout.list_item_place_map);
    }

    public PlaceMapSection(Activity activity, FragmentManager fragmentManager,
            ViewGroup parentView, PlaceDecorator decorator, @LayoutRes int layout) {
        super(activity, fragmentManager, parentView, layout);
        mDecorator = decorator;
    }

    @Override
    public boolean isHidden() {
        // Hidden when there is no decorator, or while its place still needs loading.
        return mDecorator == null || mDecorator.needsLoading();
    }

    public LatLng getPlaceLatLng() {
        return (mDecorator != null) ? mDecorator.getLatLng() : null;
    }

    @Override
    public int getMarkersCount() {
        // One marker when the place has coordinates, otherwise none.
        return (getPlaceLatLng() != null) ? 1 : 0;
    }

    @Override
    public MarkerOptions getMarkerOptions(int position) {
        // position is ignored, since there is never more than one marker to build.
        return PlaceMarkerFactory.fromPlace(mDecorator);
    }

    @Override
    protected PlaceMapFragment buildMapFragment() {
        return PlaceMapFragment.newInstance();
    }

    @Override
    protected void setupMapFragment(PlaceMapFragment fragment) {
        super.setupMapFragment(fragment);

        fragment.setShowsMyLocation(true);
        fragment.setDirectionsListener(this);
    }

    @Override
    protected void onConfigureMap(PlaceMapFragment fragment, GoogleMap map,
            boolean hasMarkers, boolean animate) {
        super.onConfigureMap(fragment, map, hasMarkers, animate);
        // hasMarkers comes from the base class; with no marker the directions button is hidden.
        fragment.setDirectionsButtonVisible(hasMarkers);
    }

    @Override
    public void onMapDirectionsButtonClicked() {
        Analytics.trackEvent("User tapped get directions from Place Profile");
        // getPlaceLatLng returns null when the place has no coordinates, and that value is passed
        // on unchecked.
        LatLng placeLatLng = getPlaceLatLng();
        //noinspection ConstantConditions
        IntentHelpers.startGetDirectionsActivity(mActivity, placeLatLng, mDecorator.getName());
    }
}
