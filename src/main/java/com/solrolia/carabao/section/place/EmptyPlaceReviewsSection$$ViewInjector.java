/*
 * Looks up the required "write a review" button in the inflated view and routes its debounced
 * clicks to onReviewPlaceClick. No fields are bound, so reset has nothing to clear.
 */
package com.solrolia.carabao.section.place;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class EmptyPlaceReviewsSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmptyPlaceReviewsSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_no_reviews_button, "method 'onReviewPlaceClick'");

    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onReviewPlaceClick();
        }
      });
  }

  public static void reset(EmptyPlaceReviewsSection target) {
  }
}
