/*
 * Binds the profile fragment's four views by id into its package-visible fields in inject, and
 * reset sets those same fields back to null.
 */
package com.solrolia.carabao.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class CurrentUserProfileFragment$$ViewInjector {
  /**
   * ButterKnife's findRequiredView fails instead of returning null when an id is missing, and the
   * quoted field text names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.fragment.CurrentUserProfileFragment target, Object source) {
    target.actionBar = (Toolbar) finder.findRequiredView(source, R.id.custom_action_bar, "field 'actionBar'");
    target.containerView = (ViewGroup) finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.swipeContainer = (PullToRefreshLayout) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
  }

  public static void reset(com.solrolia.carabao.fragment.CurrentUserProfileFragment target) {
    target.actionBar = null;
    target.containerView = null;
    target.recyclerView = null;
    target.swipeContainer = null;
  }
}
