/*
 * Binds the views of a PlaceSpecialActivity layout into the activity's fields, wires the photo
 * tap, and can clear those fields again. The six text and image views are looked up as required,
 * so the finder fails with the given field description when one is absent. The redeem field,
 * photo, vignette and countdown are optional and may be left null.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.SpecialCountDownView;

public class PlaceSpecialActivity$$ViewInjector {
  /**
   * Every lookup searches inside source, so binding the same activity again against another source
   * replaces the earlier references.
   */
  public static void inject(ButterKnife.Finder finder, final PlaceSpecialActivity target, Object source) {
    target.placeNameView = (TextView) finder.findRequiredView(source, R.id.special_place_name, "field 'placeNameView'");
    target.placeAddressView = (TextView) finder.findRequiredView(source, R.id.special_place_address, "field 'placeAddressView'");
    target.dividerView = (ImageView) finder.findRequiredView(source, R.id.special_divider, "field 'dividerView'");
    target.detailsView = (TextView) finder.findRequiredView(source, R.id.special_details, "field 'detailsView'");
    target.finePrintView = (TextView) finder.findRequiredView(source, R.id.special_fine_print, "field 'finePrintView'");
    target.nameView = (TextView) finder.findRequiredView(source, R.id.special_name, "field 'nameView'");
    target.redeemField = (EditText) finder.findOptionalView(source, R.id.special_redeem_code);
    View view;
    view = finder.findOptionalView(source, R.id.special_photo);
    target.photoView = (ImageView) view;
    // The click listener is attached only when the optional photo exists; the debouncing listener
    // drops taps that arrive in quick succession before it calls onPhotoClick.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View clickedView
          ) {
            target.onPhotoClick();
          }
        });
    }
    target.photoVignetteView = finder.findOptionalView(source, R.id.special_photo_vignette);
    target.countDownView = (SpecialCountDownView) finder.findOptionalView(source, R.id.special_countdown);
  }

  /**
   * Nulls every bound field so the activity stops holding references to the views.
   */
  public static void reset(PlaceSpecialActivity target) {
    target.placeNameView = null;
    target.placeAddressView = null;
    target.dividerView = null;
    target.detailsView = null;
    target.finePrintView = null;
    target.nameView = null;
    target.redeemField = null;
    target.photoView = null;
    target.photoVignetteView = null;
    target.countDownView = null;
  }
}
