/*
 * Binds the activity's listView field to the view with android.R.id.list, which must exist, and
 * clears that field again on reset.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class CategoryChooserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.CategoryChooserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(com.solrolia.carabao.activity.CategoryChooserActivity target) {
    target.listView = null;
  }
}
