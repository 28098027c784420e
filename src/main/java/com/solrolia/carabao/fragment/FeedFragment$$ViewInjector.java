/*
 * Binds four views of the feed fragment by id into its fields: the toolbar, the feed tab bar, the
 * RecyclerView (found under the platform list id) and the pull-to-refresh container. Reset nulls
 * all four fields so the fragment does not keep the views after its view is destroyed.
 */
package com.solrolia.carabao.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.solrolia.carabao.widget.ScrollingTabBar;

public class FeedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solrolia.carabao.fragment.FeedFragment target, Object source) {
    target.actionBar = (Toolbar) finder.findRequiredView(source, R.id.custom_action_bar, "field 'actionBar'");
    target.feedTabsBar = (ScrollingTabBar) finder.findRequiredView(source, R.id.feed_tabs, "field 'feedTabsBar'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.swipeContainer = (PullToRefreshLayout) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
  }

  public static void reset(com.solrolia.carabao.fragment.FeedFragment target) {
    target.actionBar = null;
    target.feedTabsBar = null;
    target.recyclerView = null;
    target.swipeContainer = null;
  }
}
