/*
 * Assigns a BaseListsSection.ViewHolder's fields from views found in a source object through
 * ButterKnife's Finder, and clears them again in reset. The container and name views must be
 * present; the count and progress bar views may be missing and then stay null, so bind has to
 * check them.
 */
package com.solrolia.carabao.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class BaseListsSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseListsSection.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_list, "field 'itemView'");
    target.itemView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.list_item_list_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findOptionalView(source, R.id.list_item_list_count);
    target.countView = (TextView) view;
    view = finder.findOptionalView(source, R.id.list_item_list_progress_bar);
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Sets all four fields to null so the holder no longer holds on to its views.
   */
  public static void reset(BaseListsSection.ViewHolder target) {
    target.itemView = null;
    target.nameView = null;
    target.countView = null;
    target.progressBar = null;
  }
}
