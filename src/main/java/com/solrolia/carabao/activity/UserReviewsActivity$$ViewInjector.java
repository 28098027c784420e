/*
 * Binds the review activity's views: inject looks up four required views by id, casts them into
 * the activity's fields, and attaches a click handler to the back button.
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

public class UserReviewsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserReviewsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.custom_action_bar, "field 'actionBar'");
    target.actionBar = (ExploreToolbar) view;

    view = finder.findRequiredView(source, R.id.search_container, "field 'searchContainerView'");
    target.searchContainerView = (ViewGroup) view;

    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;

    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (PullToRefreshLayout) view;

    view = finder.findRequiredView(source, R.id.back_button, "method 'onSearchBackPressed'");
    // Clicks on the back button are routed through a debouncing listener to onSearchBackPressed.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onSearchBackPressed();
        }
      });
  }

  /**
   * reset nulls the four view fields but does not detach the back button's listener, which keeps
   * its reference to the target.
   */
  public static void reset(UserReviewsActivity target) {
    target.actionBar = null;
    target.searchContainerView = null;
    target.recyclerView = null;
    target.swipeContainer = null;
  }
}
