/*
 * Binds and unbinds the place review row's views: inject fills the shared review row fields
 * through the base injector first and then looks up the ordinal text view, while reset clears the
 * base fields and then the ordinal field.
 */
package com.solrolia.carabao.section.place;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.section.BaseReviewsSection$ViewHolder$$ViewInjector;

public class PlaceReviewsSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceReviewsSection.ViewHolder target, Object source) {
    BaseReviewsSection$ViewHolder$$ViewInjector.inject(finder, target, source);
    target.ordinalView = (TextView) finder.findRequiredView(source, R.id.review_meta_ordinal_textview, "field 'ordinalView'");
  }

  public static void reset(PlaceReviewsSection.ViewHolder target) {
    BaseReviewsSection$ViewHolder$$ViewInjector.reset(target);
    target.ordinalView = null;
  }
}
