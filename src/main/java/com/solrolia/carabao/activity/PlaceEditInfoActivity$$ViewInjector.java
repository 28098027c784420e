/*
 * Binds the six edit-info checkboxes onto PlaceEditInfoActivity after first binding the superclass
 * fields through MailFormActivity$$ViewInjector, and reset clears them in the same order. Each id
 * is looked up with findRequiredView, so a layout missing any of them fails injection.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class PlaceEditInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PlaceEditInfoActivity target, Object source) {
    MailFormActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit_place_info_closed, "field 'closedCheckBox'");
    target.closedCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.edit_place_info_address, "field 'addressCheckBox'");
    target.addressCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.edit_place_info_location, "field 'locationCheckBox'");
    target.locationCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.edit_place_info_phone, "field 'phoneCheckBox'");
    target.phoneCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.edit_place_info_hours, "field 'hoursCheckBox'");
    target.hoursCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.edit_place_info_duplicate, "field 'duplicateCheckBox'");
    target.duplicateCheckBox = (CheckBox) view;
  }

  public static void reset(PlaceEditInfoActivity target) {
    MailFormActivity$$ViewInjector.reset(target);

    target.closedCheckBox = null;
    target.addressCheckBox = null;
    target.locationCheckBox = null;
    target.phoneCheckBox = null;
    target.hoursCheckBox = null;
    target.duplicateCheckBox = null;
  }
}
