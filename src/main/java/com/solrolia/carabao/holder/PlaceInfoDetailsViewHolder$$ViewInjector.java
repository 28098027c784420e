/*
 * Binds the name, address, category and hours-status text views and the closed image of a
 * PlaceInfoDetailsViewHolder by resource ID, then nulls all five on reset. Each lookup is
 * required, so a layout lacking any of these IDs fails with the quoted field description.
 */
package com.solrolia.carabao.holder;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class PlaceInfoDetailsViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solrolia.carabao.holder.PlaceInfoDetailsViewHolder target, Object source) {
    target.nameView = (android.widget.TextView) finder.findRequiredView(source, R.id.place_profile_name, "field 'nameView'");
    target.addressView = (android.widget.TextView) finder.findRequiredView(source, R.id.place_profile_address, "field 'addressView'");
    target.categoryView = (android.widget.TextView) finder.findRequiredView(source, R.id.place_profile_category, "field 'categoryView'");
    target.hoursStatusView = (android.widget.TextView) finder.findRequiredView(source, R.id.place_profile_hours_status, "field 'hoursStatusView'");
    target.closedView = (android.widget.ImageView) finder.findRequiredView(source, R.id.place_profile_closed, "field 'closedView'");
  }

  public static void reset(com.solrolia.carabao.holder.PlaceInfoDetailsViewHolder target) {
    target.nameView = null;
    target.addressView = null;
    target.categoryView = null;
    target.hoursStatusView = null;
    target.closedView = null;
  }
}
