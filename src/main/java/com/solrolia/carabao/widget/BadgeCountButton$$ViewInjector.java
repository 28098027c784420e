/*
 * Binds the three child views of a BadgeCountButton by resource id, and clears them again;
 * injection fails through findRequiredView if any of the ids is absent from source.
 */
package com.solrolia.carabao.widget;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class BadgeCountButton$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.widget.BadgeCountButton target, Object source) {
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.badge_count_title, "field 'titleView'");
    target.countView = (android.widget.TextView) finder.findRequiredView(source, R.id.badge_count_badge, "field 'countView'");
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.badge_count_progress, "field 'progressBar'");
  }

  /**
   * Nulls each bound field so the button no longer holds its child views.
   */
  public static void reset(com.solrolia.carabao.widget.BadgeCountButton target) {
    target.titleView = null;
    target.countView = null;
    target.progressBar = null;
  }
}
