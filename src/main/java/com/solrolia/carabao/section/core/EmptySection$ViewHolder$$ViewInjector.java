/*
 * Binds an EmptySection.ViewHolder by looking up the progress bar, content container, content text
 * and retry button. Each lookup is optional, so a custom layout can omit any of these views and
 * leave that field null. reset nulls all four fields.
 */
package com.solrolia.carabao.section.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class EmptySection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmptySection.ViewHolder target, Object source) {
    View view;
    // Optional lookups return null rather than failing when the id is absent from the layout.
    view = finder.findOptionalView(source, R.id.empty_loading_progress_bar);
    target.progressBar = (ProgressBar) view;
    view = finder.findOptionalView(source, R.id.empty_loading_content_container);
    target.contentContainer = (ViewGroup) view;
    view = finder.findOptionalView(source, R.id.empty_loading_content);
    target.contentView = (TextView) view;
    view = finder.findOptionalView(source, R.id.empty_loading_retry);
    target.retryButton = (ImageButton) view;
  }

  public static void reset(EmptySection.ViewHolder target) {
    target.progressBar = null;
    target.contentContainer = null;
    target.contentView = null;
    target.retryButton = null;
  }
}
