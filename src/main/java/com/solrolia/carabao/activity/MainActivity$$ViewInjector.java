/*
 * Binds MainActivity's tab host: inject looks up the required android.R.id.tabhost view in the
 * source and stores it in target.tabHost, and reset sets that field back to null.
 */
package com.solrolia.carabao.activity;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabHost'");
    target.tabHost = (FragmentTabHost) view;
  }

  public static void reset(com.solrolia.carabao.activity.MainActivity target) {
    target.tabHost = null;
  }
}
