/*
 * Shows the map for a review's place by reusing PlaceMapSection with the decorator's place and the
 * view_review_map layout. It builds a plain PlaceMapFragment and, after the parent's setup, hides
 * the user's own location on it.
 */
package com.solrolia.carabao.section.review;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.fragment.PlaceMapFragment;
import com.solrolia.carabao.section.place.PlaceMapSection;

public class ReviewMapSection extends PlaceMapSection {

  public ReviewMapSection(Activity activity, FragmentManager fragmentManager,
                          ViewGroup parent, ReviewDecorator decorator) {
    super(activity, fragmentManager, parent, decorator.getPlace(), R.layout.view_review_map);
  }

  @Override protected PlaceMapFragment buildMapFragment() {
    return PlaceMapFragment.newInstance();
  }

  @Override protected void setupMapFragment(PlaceMapFragment mapFragment) {
    super.setupMapFragment(mapFragment);
    // Set after super so this value wins over anything the parent's setup applies.
    mapFragment.setShowsMyLocation(false);
  }
}
