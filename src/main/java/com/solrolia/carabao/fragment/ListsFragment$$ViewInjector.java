/*
 * Binds the toolbar and the list RecyclerView of a ListsFragment by resource ID, failing with the
 * quoted field description if either is absent, and nulls both on reset.
 */
package com.solrolia.carabao.fragment;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class ListsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.fragment.ListsFragment target, Object source) {
    target.actionBar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.custom_action_bar, "field 'actionBar'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
  }

  public static void reset(com.solrolia.carabao.fragment.ListsFragment target) {
    target.actionBar = null;
    target.recyclerView = null;
  }
}
