/*
 * Looks up the directions button of a PlaceMapFragment by resource ID, stores it, and routes its
 * clicks to onDirectionsClick through a debouncing listener that drops rapid repeat clicks; reset
 * clears only the field, not the listener.
 */
package com.solrolia.carabao.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class PlaceMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.fragment.PlaceMapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_profile_directions_button, "field 'directionsButton' and method 'onDirectionsClick'");
    target.directionsButton = (android.widget.Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View clickedView) {
          target.onDirectionsClick((android.widget.Button) clickedView);
        }
      });
  }

  public static void reset(com.solrolia.carabao.fragment.PlaceMapFragment target) {
    target.directionsButton = null;
  }
}
