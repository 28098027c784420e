/*
 * Binds the place-details views onto PlaceDetailSection's fields in inject and sets them back to
 * null in reset: four text views and the closed indicator. Each lookup is required, so a layout
 * missing one of these ids makes inject fail at that lookup, and the fields after it stay unset.
 */
package com.solrolia.carabao.section.place;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class PlaceDetailSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceDetailSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_profile_name, "field 'nameView'");

    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.place_profile_address, "field 'addressView'");

    target.addressView = (TextView) view;
    view = finder.findRequiredView(source, R.id.place_profile_category, "field 'categoryView'");

    target.categoryView = (TextView) view;
    view = finder.findRequiredView(source, R.id.place_profile_hours_status, "field 'hoursStatusView'");

    target.hoursStatusView = (TextView) view;
    view = finder.findRequiredView(source, R.id.place_profile_closed, "field 'closedView'");

    // closedView is cast to ImageView, whereas the other four fields are TextViews.
    target.closedView = (ImageView) view;
  }

  public static void reset(PlaceDetailSection target) {
    target.nameView = null;
    target.addressView = null;
    target.categoryView = null;
    target.hoursStatusView = null;
    target.closedView = null;
  }
}
