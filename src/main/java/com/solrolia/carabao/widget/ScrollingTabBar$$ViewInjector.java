/*
 * Binds ScrollingTabBar's container field to the LinearLayout with id tabs_container and nulls it
 * on reset; the bar's constructor reads that field right after injection.
 */
package com.solrolia.carabao.widget;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

// Generated code from Butter Knife. Do not modify!
public class ScrollingTabBar$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ScrollingTabBar target, Object source) {
    target.containerView = (LinearLayout) finder.findRequiredView(source, R.id.tabs_container, "field 'containerView'");
  }

  public static void reset(ScrollingTabBar target) {
    target.containerView = null;
  }
}
