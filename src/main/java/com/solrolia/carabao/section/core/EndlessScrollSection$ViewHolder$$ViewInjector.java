/*
 * Binds an EndlessScrollSection.ViewHolder by looking up its progress bar, which the layout must
 * contain; reset sets that field back to null.
 */
package com.solrolia.carabao.section.core;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class EndlessScrollSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EndlessScrollSection.ViewHolder target, Object source) {
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.endless_scroll_progressbar, "field 'progressBar'");
  }

  public static void reset(EndlessScrollSection.ViewHolder target) {
    target.progressBar = null;
  }
}
