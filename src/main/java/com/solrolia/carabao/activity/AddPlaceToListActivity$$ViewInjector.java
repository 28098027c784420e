/*
 * Binds the RecyclerView with id android.R.id.list to AddPlaceToListActivity's recyclerView field
 * in inject, and sets the field back to null in reset.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class AddPlaceToListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddPlaceToListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(AddPlaceToListActivity target) {
    target.recyclerView = null;
  }
}
