/*
 * Binds the place bar, its name, address and special labels, and its shadow into a
 * ReviewPlaceSection by id. A tap on the bar calls onPlaceBarClick through a debouncing listener.
 * The bar and shadow stay plain Views with no cast, and reset clears all five fields.
 */
package com.solrolia.carabao.section.review;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class ReviewPlaceSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReviewPlaceSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dedicated_review_place_bar, "field 'placeInfoBar' and method 'onPlaceBarClick'");
    target.placeInfoBar = view;
    // The debounce drops a repeated tap that arrives before the first has been handled, so one
    // quick double tap opens the place once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPlaceBarClick();
      }
    });
    target.placeNameView = (TextView) finder.findRequiredView(source, R.id.dedicated_review_place_name, "field 'placeNameView'");
    target.placeAddressView = (TextView) finder.findRequiredView(source, R.id.dedicated_review_place_address, "field 'placeAddressView'");
    target.placeSpecialView = (TextView) finder.findRequiredView(source, R.id.dedicated_review_place_special, "field 'placeSpecialView'");
    target.placeInfoBarShadow = finder.findRequiredView(source, R.id.dedicated_review_place_bar_shadow, "field 'placeInfoBarShadow'");
  }

  public static void reset(ReviewPlaceSection target) {
    target.placeInfoBar = null;
    target.placeNameView = null;
    target.placeAddressView = null;
    target.placeSpecialView = null;
    target.placeInfoBarShadow = null;
  }
}
