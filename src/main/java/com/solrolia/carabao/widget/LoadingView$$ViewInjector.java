/*
 * Binds LoadingView's progress bar and title fields to their child views by id through
 * ButterKnife's finder, which requires both views to exist. reset sets both fields back to null.
 */
package com.solrolia.carabao.widget;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class LoadingView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.widget.LoadingView target, Object source) {
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.loading_progress_bar, "field 'progressBar'");
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.loading_title, "field 'titleView'");
  }

  public static void reset(com.solrolia.carabao.widget.LoadingView target) {
    target.progressBar = null;
    target.titleView = null;
  }
}
