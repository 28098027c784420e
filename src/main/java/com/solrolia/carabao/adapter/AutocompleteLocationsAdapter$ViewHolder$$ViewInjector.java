/*
 * Fills and clears the two text views of AutocompleteLocationsAdapter.ViewHolder. inject finds the
 * current-location and name TextViews by id in the given source through the finder and stores them
 * in the holder; reset sets both fields to null.
 */
package com.solrolia.carabao.adapter;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class AutocompleteLocationsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.adapter.AutocompleteLocationsAdapter.ViewHolder target, Object source) {
    target.currentView = (android.widget.TextView) finder.findRequiredView(source, R.id.list_item_location_current_name, "field 'currentView'");
    target.nameView = (android.widget.TextView) finder.findRequiredView(source, R.id.list_item_location_name, "field 'nameView'");
  }

  public static void reset(com.solrolia.carabao.adapter.AutocompleteLocationsAdapter.ViewHolder target) {
    target.currentView = null;
    target.nameView = null;
  }
}
