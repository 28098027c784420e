/*
 * Fills the four view fields of UserInfluenceCreditedPlacesSection.ViewHolder from a row and
 * clears them again. inject looks up each id through the ButterKnife finder, which reports the
 * quoted field name if a required view is missing. reset nulls the same fields so the holder lets
 * go of its views.
 */
package com.solrolia.carabao.section.influence;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class UserInfluenceCreditedPlacesSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserInfluenceCreditedPlacesSection.ViewHolder target, Object source) {
    target.categoryIconView = (ImageView) finder.findRequiredView(source, R.id.place_category_icon, "field 'categoryIconView'");
    target.nameView = (TextView) finder.findRequiredView(source, R.id.place_name, "field 'nameView'");
    target.categoryNameView = (TextView) finder.findRequiredView(source, R.id.place_category_name, "field 'categoryNameView'");
    target.creditsCountView = (TextView) finder.findRequiredView(source, R.id.place_credits_count, "field 'creditsCountView'");
  }

  /**
   * Nulls the same four fields that inject sets, so both lists must change together when a field
   * is added.
   */
  public static void reset(UserInfluenceCreditedPlacesSection.ViewHolder target) {
    target.categoryIconView = null;
    target.nameView = null;
    target.categoryNameView = null;
    target.creditsCountView = null;
  }
}
