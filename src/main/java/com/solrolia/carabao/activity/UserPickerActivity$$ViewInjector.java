/*
 * Binds the picker activity's list view: inject looks up the required view with the platform list
 * id and stores it in the RecyclerView field, and reset clears it again.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class UserPickerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserPickerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(UserPickerActivity target) {
    target.recyclerView = null;
  }
}
