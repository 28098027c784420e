/*
 * Looks up a BasePlacesSection.ViewHolder's views in a source through ButterKnife's Finder,
 * assigns them to its fields, and attaches click handling to the two optional tappable views. The
 * item container, category icon, name, distance and address views are required. The category name,
 * rating, flag, special and sources views may be missing and then stay null. Taps on special and
 * sources go to the holder's onSpecialClick and onSourcesClick, which forward the view id to the
 * section.
 */
package com.solrolia.carabao.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.FaceMashView;

public class BasePlacesSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BasePlacesSection.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_list_item, "field 'itemView'");
    target.itemView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.place_category_icon, "field 'categoryIconView'");
    target.categoryIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.place_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findOptionalView(source, R.id.place_category_name);
    target.categoryNameView = (TextView) view;
    view = finder.findOptionalView(source, R.id.place_rating);
    target.ratingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.place_distance, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.place_address, "field 'addressView'");
    target.addressView = (TextView) view;
    view = finder.findOptionalView(source, R.id.place_flag);
    target.flagView = (ImageView) view;
    view = finder.findOptionalView(source, R.id.place_special);
    target.specialView = (TextView) view;
    // A listener is attached only when the optional special view exists; a missing view leaves the
    // field null and nothing to click.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSpecialClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.place_sources);
    target.sourcesView = (FaceMashView) view;
    // The sources view follows the same pattern: a debouncing listener is attached only if the
    // layout has this view.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSourcesClick();
        }
      });
    }
  }

  /**
   * Nulls all ten view fields; the listeners set in inject stay on the views themselves.
   */
  public static void reset(BasePlacesSection.ViewHolder target) {
    target.itemView = null;
    target.categoryIconView = null;
    target.nameView = null;
    target.categoryNameView = null;
    target.ratingBar = null;
    target.distanceView = null;
    target.addressView = null;
    target.flagView = null;
    target.specialView = null;
    target.sourcesView = null;
  }
}
