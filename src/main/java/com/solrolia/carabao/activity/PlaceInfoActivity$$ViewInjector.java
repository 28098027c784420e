/*
 * Looks up the four info blocks and the edit button in the layout and stores each block as a plain
 * View on the activity. findRequiredView fails at inject time if an id is missing, so the layout
 * must contain all five ids.
 */
package com.solrolia.carabao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class PlaceInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceInfoActivity target, Object source) {
    View view;
    // Each block is the root view its holder binds and hides.
    view = finder.findRequiredView(source, R.id.place_info_details, "field 'detailsView'");
    target.detailsView = view;
    view = finder.findRequiredView(source, R.id.place_info_hours, "field 'hoursView'");
    target.hoursView = view;
    view = finder.findRequiredView(source, R.id.place_info_price_range, "field 'priceRangeView'");
    target.priceRangeView = view;
    view = finder.findRequiredView(source, R.id.place_info_payment_options, "field 'paymentOptionsView'");
    target.paymentOptionsView = view;
    // The edit button has no field, only a click listener, so reset has nothing to clear for it
    // and the listener stays on the view after reset.
    view = finder.findRequiredView(source, R.id.place_info_edit, "method 'onEditClicked'");
    // A debouncing listener drops a second tap that lands before the first has been handled, so a
    // quick double tap calls onEditClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onEditClicked();
        }
      });
  }

  public static void reset(PlaceInfoActivity target) {
    target.detailsView = null;
    target.hoursView = null;
    target.priceRangeView = null;
    target.paymentOptionsView = null;
  }
}
