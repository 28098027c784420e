/*
 * Binds the seven day-block containers of a PlaceInfoHoursViewHolder, IDs day_block_0 to
 * day_block_6, to fields dayBlock0View through dayBlock6View, and nulls all seven on reset. Each
 * lookup is required, so a layout missing any block fails on injection. The holder's dayViews
 * array copies these references when its initializer runs, so nulling the fields here leaves that
 * array unchanged.
 */
package com.solrolia.carabao.holder;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class PlaceInfoHoursViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solrolia.carabao.holder.PlaceInfoHoursViewHolder target, Object source) {
    target.dayBlock0View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_0, "field 'dayBlock0View'");
    target.dayBlock1View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_1, "field 'dayBlock1View'");
    target.dayBlock2View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_2, "field 'dayBlock2View'");
    target.dayBlock3View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_3, "field 'dayBlock3View'");
    target.dayBlock4View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_4, "field 'dayBlock4View'");
    target.dayBlock5View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_5, "field 'dayBlock5View'");
    target.dayBlock6View = (android.view.ViewGroup) finder.findRequiredView(source, R.id.place_info_hours_day_block_6, "field 'dayBlock6View'");
  }

  public static void reset(com.solrolia.carabao.holder.PlaceInfoHoursViewHolder target) {
    target.dayBlock0View = null;
    target.dayBlock1View = null;
    target.dayBlock2View = null;
    target.dayBlock3View = null;
    target.dayBlock4View = null;
    target.dayBlock5View = null;
    target.dayBlock6View = null;
  }
}
