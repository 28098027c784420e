/*
 * Binds NotificationsActivity's two views: inject fetches the required list and swipe_container
 * views from the source and casts them into their fields, and reset sets both fields to null.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class NotificationsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.NotificationsActivity target, Object source) {
    View view;
    // Each lookup passes a field description, so a missing view is reported with the name of the
    // field it was meant for.
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (PullToRefreshLayout) view;
  }

  public static void reset(com.solrolia.carabao.activity.NotificationsActivity target) {
    target.recyclerView = null;
    target.swipeContainer = null;
  }
}
