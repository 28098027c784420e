/*
 * Binds PlaceStatsSection's views: the pager and its indicator, the three pager page views, the
 * rating bar, the reviewers label, the disbursal view and the three breakdown count labels. Each
 * lookup uses findRequiredView, so a layout lacking any of these ids fails at inject time rather
 * than leaving a null field. reset nulls every field inject set, so the section keeps no views
 * after unbinding.
 */
package com.solrolia.carabao.section.place;

import android.support.v4.view.ViewPager;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.CirclePageIndicator;
import com.solrolia.carabao.widget.RatingDisbursalView;

public class PlaceStatsSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceStatsSection target, Object source) {
    // The pager is bound here, and its page views are bound separately below so the section's
    // adapter can return them by position instead of inflating pages.
    target.statsPager = (ViewPager) finder.findRequiredView(source, R.id.place_stats_pager, "field 'statsPager'");
    target.statsPagerIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.indicator, "field 'statsPagerIndicator'");
    // These three pages are children of the pager in the layout itself; the adapter hands back
    // exactly these views for positions 0, 1 and 2.
    target.averageRatingPage = finder.findRequiredView(source, R.id.place_stats_page_rating, "field 'averageRatingPage'");
    target.ratingBreakdownPage = finder.findRequiredView(source, R.id.place_stats_page_rating_breakdown, "field 'ratingBreakdownPage'");
    target.statsBreakdownPage = finder.findRequiredView(source, R.id.place_stats_page_stats_breakdown, "field 'statsBreakdownPage'");
    target.ratingBar = (RatingBar) finder.findRequiredView(source, R.id.place_stats_rating, "field 'ratingBar'");
    target.reviewersLabel = (TextView) finder.findRequiredView(source, R.id.place_stats_reviewers, "field 'reviewersLabel'");
    target.disbursalView = (RatingDisbursalView) finder.findRequiredView(source, R.id.place_stats_disbursal, "field 'disbursalView'");
    // These three count labels are later grouped so one shared text size can be applied to all of
    // them.
    target.reviewsCountLabel = (TextView) finder.findRequiredView(source, R.id.place_stats_breakdown_reviews_count, "field 'reviewsCountLabel'");
    target.reviewersCountLabel = (TextView) finder.findRequiredView(source, R.id.place_stats_breakdown_reviewers_count, "field 'reviewersCountLabel'");
    target.recommendationsCountLabel = (TextView) finder.findRequiredView(source, R.id.place_stats_breakdown_recommendations_count, "field 'recommendationsCountLabel'");
  }

  /**
   * Clears every field in the same order as inject, including the pager pages the adapter returns.
   */
  public static void reset(PlaceStatsSection target) {
    target.statsPager = null;
    target.statsPagerIndicator = null;
    target.averageRatingPage = null;
    target.ratingBreakdownPage = null;
    target.statsBreakdownPage = null;
    target.ratingBar = null;
    target.reviewersLabel = null;
    target.disbursalView = null;
    target.reviewsCountLabel = null;
    target.reviewersCountLabel = null;
    target.recommendationsCountLabel = null;
  }
}
