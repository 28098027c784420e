/*
 * Binds the four view fields of ReviewPlacesActivity to views looked up by id in a source. It also
 * routes debounced clicks on the back button to the activity's onSearchBackPressed, and reset sets
 * the same four fields back to null.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.ExploreToolbar;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class ReviewPlacesActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing, so every id here must exist in the inflated
   * layout. The quoted string names the field or method for that error message.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.ReviewPlacesActivity target, Object source) {
    target.actionBar = (ExploreToolbar) finder.findRequiredView(source, R.id.custom_action_bar, "field 'actionBar'");
    target.searchContainerView = (ViewGroup) finder.findRequiredView(source, R.id.search_container, "field 'searchContainerView'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.swipeContainer = (PullToRefreshLayout) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    View view;
    view = finder.findRequiredView(source, R.id.back_button, "method 'onSearchBackPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSearchBackPressed();
        }
      });
  }

  /**
   * Only the field references are dropped; the click listener set in inject stays on the back
   * button view.
   */
  public static void reset(com.solrolia.carabao.activity.ReviewPlacesActivity target) {
    target.actionBar = null;
    target.searchContainerView = null;
    target.recyclerView = null;
    target.swipeContainer = null;
  }
}
