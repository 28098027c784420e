/*
 * Binds ExploreFragment's annotated view fields to views found in the given source and wires the
 * categories button to the fragment's onClickCategories. reset clears those fields again. inject
 * needs the inflated layout, because every lookup is required.
 */
package com.solrolia.carabao.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.ExploreToolbar;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.solrolia.carabao.widget.ScrollingTabBar;

public class ExploreFragment$$ViewInjector {
  /**
   * Each findRequiredView fails with an error naming the described field or method if its id is
   * absent, so the layout must contain all seven ids. The result is cast to the field's type here.
   */
  public static void inject(ButterKnife.Finder finder, final ExploreFragment target, Object source) {
    target.actionBar = (ExploreToolbar) finder.findRequiredView(source, R.id.custom_action_bar, "field 'actionBar'");
    target.searchContainerView = (ViewGroup) finder.findRequiredView(source, R.id.search_container, "field 'searchContainerView'");
    target.filtersTabBar = (ScrollingTabBar) finder.findRequiredView(source, R.id.explore_filter_tabs, "field 'filtersTabBar'");
    target.mapContainerView = (ViewGroup) finder.findRequiredView(source, R.id.explore_map_container, "field 'mapContainerView'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.swipeContainer = (PullToRefreshLayout) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    View view;
    view = finder.findRequiredView(source, R.id.open_categories_button, "method 'onClickCategories'");
    // The debouncing listener drops a click that arrives before the previous one has finished, so
    // a quick double tap calls onClickCategories once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickCategories();
          }
        });
  }

  /**
   * Only the six view fields are cleared, and the button keeps its click listener.
   */
  public static void reset(ExploreFragment target) {
    target.actionBar = null;
    target.searchContainerView = null;
    target.filtersTabBar = null;
    target.mapContainerView = null;
    target.recyclerView = null;
    target.swipeContainer = null;
  }
}
