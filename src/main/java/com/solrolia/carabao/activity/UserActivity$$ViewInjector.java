/*
 * Binds UserActivity's list, pull-to-refresh container and follow button. Debounced follow clicks
 * are routed to `onFollowClick`. `reset` clears the three fields but leaves the click listener
 * attached.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.FollowButton;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class UserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.UserActivity target, Object source) {
    View view;
    // The list uses the framework id `android.R.id.list`, so the layout must declare the list
    // under that id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.user_follow_button, "field 'followButton' and method 'onFollowClick'");
    // The cast fails unless the view with this id is a `FollowButton`.
    target.followButton = (FollowButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFollowClick();
        }
      });
  }

  public static void reset(com.solrolia.carabao.activity.UserActivity target) {
    target.recyclerView = null;
    target.swipeContainer = null;
    target.followButton = null;
  }
}
