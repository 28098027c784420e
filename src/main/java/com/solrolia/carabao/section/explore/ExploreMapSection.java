/*
 * Shows the places from a PlacesController as map markers, each with a custom info window, and a
 * tap on that window opens the place's screen. The base map section asks this class for the marker
 * count, the marker options, the fitted bounds and the info window views, all by marker position.
 * Each of those positions indexes mController directly. The controller, search listener and search
 * location can be set before the map fragment exists. setupMapFragment applies the stored listener
 * to a new fragment, and buildMarkerBounds reads the stored search location whenever bounds are
 * computed.
 */
package com.solrolia.carabao.section.explore;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.PlacesController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.fragment.ExploreMapFragment;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.section.BaseMapSection;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.PlaceMarkerFactory;

public class ExploreMapSection extends BaseMapSection<ExploreMapFragment> {

    private PlacesController mController;
    private final PlaceDecorator mDecorator;
    private ExploreMapFragment.OnMapSearchListener mSearchListener;
    private LatLng mSearchLocation;

    public ExploreMapSection(Activity activity, FragmentManager fragmentManager, ViewGroup parent) {
        super(activity, fragmentManager, parent, R.layout.list_item_explore_map);
        mDecorator = new PlaceDecorator(activity);
    }

    /**
     * Replacing the controller changes the marker count and contents, so the section calls
     * notifyDataSetChanged to refresh from the new data.
     */
    public void setPlacesController(PlacesController controller) {
        mController = controller;
        notifyDataSetChanged();
    }

    /**
     * The listener is stored so setupMapFragment can pass it to a fragment built later, and it is
     * also applied now if a fragment already exists.
     */
    public void setSearchListener(ExploreMapFragment.OnMapSearchListener listener) {
        mSearchListener = listener;
        if (getMapFragment() != null) {
            getMapFragment().setSearchListener(listener);
        }
    }

    /**
     * The location is only stored and takes effect the next time buildMarkerBounds runs; this
     * setter does not trigger that.
     */
    public void setSearchLocation(LatLng location) {
        mSearchLocation = location;
    }


    @Override
    protected ExploreMapFragment buildMapFragment() {
        return ExploreMapFragment.newInstance();
    }

    @Override
    protected void setupMapFragment(ExploreMapFragment mapFragment) {
        super.setupMapFragment(mapFragment);
        mapFragment.setShowsMyLocation(true);
        mapFragment.setSearchListener(mSearchListener);
    }

    /**
     * Widens the markers' bounds to cover the search location. When the base returns null, the
     * bounds collapse to the search point alone. For example, markers spanning latitudes 10 to 12
     * with a search at latitude 14 give bounds from 10 to 14.
     */
    @Override
    protected LatLngBounds buildMarkerBounds() {
        LatLngBounds markerBounds = super.buildMarkerBounds();
        if (mSearchLocation != null) {
            if (markerBounds == null) {
                markerBounds = new LatLngBounds(mSearchLocation, mSearchLocation);
            } else {
                markerBounds = markerBounds.including(mSearchLocation);
            }
        }
        return markerBounds;
    }

    @Override
    protected void onConfigureMap(ExploreMapFragment fragment, GoogleMap map, boolean updateSize, boolean animated) {
        super.onConfigureMap(fragment, map, updateSize, animated);
        // The my-location button is enabled only when updateSize is true.
        map.getUiSettings().setMyLocationButtonEnabled(updateSize);
        // On an animated update with updateSize true, the first marker's info window is opened if
        // any markers exist.
        if (updateSize && animated) {
            if (getMarkersCount() > 0) {
                fragment.calloutMarker(fragment.getMarker(0));
            }
        } else if (!updateSize) {
            fragment.dismissMarker();
            fragment.setSearchButtonVisible(false, animated);
        }
    }

    /**
     * Returns 0 while no controller is set.
     */
    @Override
    public int getMarkersCount() {
        return mController != null ? mController.size() : 0;
    }

    /**
     * Requires mController to be set, and so do the info window methods below.
     */
    @Override
    public MarkerOptions getMarkerOptions(int position) {
        return PlaceMarkerFactory.fromPlace(mController.get(position));
    }

    @Override
    public View onCreateInfoWindow() {
        // The view is inflated without a parent, and its holder is stored as the tag so
        // onBindInfoWindow can reuse the child views it has already looked up.
        final View view = View.inflate(mContext, R.layout.view_explore_place_info_window, null);
        view.setTag(new PlaceInfoWindowHolder(view));
        return view;
    }

    @Override
    public void onBindInfoWindow(View view, int markerPosition) {
        // One decorator is shared and pointed at each place in turn, so bind must read all its
        // values before another place is set on it.
        PlaceInfoWindowHolder holder = (PlaceInfoWindowHolder) view.getTag();
        Place place = mController.get(markerPosition);
        mDecorator.setModel(place);
        holder.bind(mDecorator);
    }

    @Override
    public void onInfoWindowClick(View view, int markerPosition) {
        // The place is found by the same marker position used to bind its window.
        Place place = mController.get(markerPosition);
        IntentHelpers.startPlaceActivity(mContext, place);
    }

    /**
     * Holds the info window's child views, filled by ButterKnife.inject from the annotated ids.
     */
    static class PlaceInfoWindowHolder {

        @InjectView(R.id.place_info_window_name)
        TextView nameView;
        @InjectView(R.id.place_info_window_rating)
        RatingBar ratingBar;
        @InjectView(R.id.place_info_window_review_count)
        TextView reviewCountView;
        @InjectView(R.id.place_info_window_no_reviews)
        TextView emptyReviewsView;
        @InjectView(R.id.place_info_window_category)
        TextView categoryView;

        public PlaceInfoWindowHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public void bind(PlaceDecorator place) {
            nameView.setText(place.getName());
            ratingBar.setRating(place.getRoundedRating());
            // Text is set on every view whether or not there are reviews; for example, a formatted
            // count of 12 shows as "(12)".
            reviewCountView.setText(String.format("(%s)", place.getFormattedReviewsCount()));
            categoryView.setText(place.getCategoryName());

            // INVISIBLE rather than GONE keeps the space of the hidden views, so the window's
            // layout size is the same for places with and without reviews.
            if (place.hasReviews()) {
                ratingBar.setVisibility(View.VISIBLE);
                reviewCountView.setVisibility(View.VISIBLE);
                emptyReviewsView.setVisibility(View.INVISIBLE);
            } else {
                ratingBar.setVisibility(View.INVISIBLE);
                reviewCountView.setVisibility(View.INVISIBLE);
                emptyReviewsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
