/*
 * Binds and clears the LinearLayout that holds a PlaceInfoPaymentOptionsViewHolder's payment
 * icons; the lookup is required, so a layout without it fails on injection.
 */
package com.solrolia.carabao.holder;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class PlaceInfoPaymentOptionsViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solrolia.carabao.holder.PlaceInfoPaymentOptionsViewHolder target, Object source) {
    target.containerView = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.place_info_payment_options_container, "field 'containerView'");
  }

  public static void reset(com.solrolia.carabao.holder.PlaceInfoPaymentOptionsViewHolder target) {
    target.containerView = null;
  }
}
