/*
 * Binds a PlaceInfoPriceRangeViewHolder to its layout. inject looks up the required view by id in
 * the source and casts it into the holder's priceRangeView field, and reset sets that field back
 * to null.
 */
package com.solrolia.carabao.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class PlaceInfoPriceRangeViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.holder.PlaceInfoPriceRangeViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_info_price_range_value, "field 'priceRangeView'");
    target.priceRangeView = (TextView) view;
  }

  public static void reset(com.solrolia.carabao.holder.PlaceInfoPriceRangeViewHolder target) {
    target.priceRangeView = null;
  }
}
