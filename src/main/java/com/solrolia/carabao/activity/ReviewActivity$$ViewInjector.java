/*
 * Copies four views, found by id in the source, into ReviewActivity's injected fields, and reset
 * sets those same fields back to null.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.PullToRefreshLayout;

// Generated code from Butter Knife. Do not modify!
public class ReviewActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, whose description string names the target field in the
   * error raised when the id is absent; the cast then requires the layout to hold that widget type
   * at that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.ReviewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.dedicated_review_map_container, "field 'mapContainer'");
    target.mapContainer = (ViewGroup) view;
  }

  public static void reset(com.solrolia.carabao.activity.ReviewActivity target) {
    target.containerView = null;
    target.recyclerView = null;
    target.swipeContainer = null;
    target.mapContainer = null;
  }
}
