/*
 * Copies the place screen's list, map container and pull-to-refresh views from the inflated layout
 * into PlaceActivity's fields, and reset nulls them again. Each lookup uses ButterKnife's
 * findRequiredView, so a layout missing one of these ids fails injection instead of leaving a
 * field null.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class PlaceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PlaceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.place_profile_map_container, "field 'mapContainer'");
    target.mapContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (PullToRefreshLayout) view;
  }

  public static void reset(PlaceActivity target) {
    target.recyclerView = null;
    target.mapContainer = null;
    target.swipeContainer = null;
  }
}
