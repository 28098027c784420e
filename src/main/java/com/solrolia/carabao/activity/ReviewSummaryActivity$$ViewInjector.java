/*
 * Assigns the eight view fields of ReviewSummaryActivity from views looked up by id in a source.
 * These are the pager, its indicator, the two page containers and the text and badge views inside
 * them. The done button gets a debounced click listener that calls onDoneClicked, and reset sets
 * the same eight fields back to null.
 */
package com.solrolia.carabao.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.BadgeImageView;
import com.solrolia.carabao.widget.CirclePageIndicator;
import com.solrolia.carabao.widget.TextileView;

public class ReviewSummaryActivity$$ViewInjector {
  /**
   * Each findRequiredView throws if its id is absent from source, so the layout must contain all
   * nine ids. The quoted label names the field or method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.ReviewSummaryActivity target, Object source) {
    target.summaryPager = (ViewPager) finder.findRequiredView(source, R.id.review_summary_pager, "field 'summaryPager'");
    target.pagerIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.review_summary_pager_indicator, "field 'pagerIndicator'");
    target.submittedPageView = (ViewGroup) finder.findRequiredView(source, R.id.review_summary_submitted_page, "field 'submittedPageView'");
    target.ordinalView = (TextView) finder.findRequiredView(source, R.id.review_summary_ordinal, "field 'ordinalView'");
    target.descriptionView = (TextileView) finder.findRequiredView(source, R.id.review_summary_description, "field 'descriptionView'");
    target.badgePageView = (ViewGroup) finder.findRequiredView(source, R.id.review_summary_badge_page, "field 'badgePageView'");
    target.badgeIconView = (BadgeImageView) finder.findRequiredView(source, R.id.review_summary_badge_icon, "field 'badgeIconView'");
    target.badgeDescriptionView = (TextileView) finder.findRequiredView(source, R.id.review_summary_badge_description, "field 'badgeDescriptionView'");
    // The done button view is used only to attach the listener and is not stored on the target.
    View view;
    view = finder.findRequiredView(source, R.id.review_summary_done, "method 'onDoneClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDoneClicked();
        }
      });
  }

  /**
   * The listener on the done button is left in place; only the field references are dropped.
   */
  public static void reset(com.solrolia.carabao.activity.ReviewSummaryActivity target) {
    target.summaryPager = null;
    target.pagerIndicator = null;
    target.submittedPageView = null;
    target.ordinalView = null;
    target.descriptionView = null;
    target.badgePageView = null;
    target.badgeIconView = null;
    target.badgeDescriptionView = null;
  }
}
