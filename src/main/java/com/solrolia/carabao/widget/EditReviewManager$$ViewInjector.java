/*
 * Binds an EditReviewManager to its views: inject looks up the required timer text view and the
 * edit button in the given source and routes button clicks to onEditReviewClick, while reset
 * clears the stored timer view.
 */
package com.solrolia.carabao.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class EditReviewManager$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditReviewManager target, Object source) {
    target.editTimerView = (TextView) finder.findRequiredView(source, R.id.edit_review_timer, "field 'editTimerView'");
    View view;
    view = finder.findRequiredView(source, R.id.edit_review_button, "method 'onEditReviewClick'");
    // The button is held only by its listener and not by the target, so reset has just the text
    // view to clear.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onEditReviewClick();
        }
      });
  }

  public static void reset(EditReviewManager target) {
    target.editTimerView = null;
  }
}
