/*
 * Looks up the review form's views, stores each on the activity and connects four of them to click
 * handlers. Each required view must exist in the layout, or inject fails. reset clears all eight
 * fields but leaves the click listeners on their views.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AddPhotosView;
import com.solrolia.carabao.widget.BadgeCountButton;
import com.solrolia.carabao.widget.RatingControl;

public class ReviewPlaceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReviewPlaceActivity target, Object source) {
    View view;
    // Same layout as EditReviewActivity; here the rating takes taps through its own listener.
    view = finder.findRequiredView(source, R.id.review_place_container, "field 'containerView'");
    target.containerView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.review_place_rating_control, "field 'ratingControl'");
    target.ratingControl = (RatingControl) view;
    // The content view is only a display; a tap opens the editor through onContentClicked instead
    // of letting the text be edited in place.
    view = finder.findRequiredView(source, R.id.review_place_content, "field 'contentView' and method 'onContentClicked'");
    target.contentView = (TextView) view;
    // Each handler is wrapped in a debouncing listener, so a fast double tap opens a picker or
    // toggles a share option once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onContentClicked();
        }
      });
    // The photo strip reports its taps through the activity's own listener, set in onCreate, so it
    // gets no click binding here.
    view = finder.findRequiredView(source, R.id.review_place_add_photos, "field 'addPhotosView'");
    target.addPhotosView = (AddPhotosView) view;
    // Recommend and credit are badge buttons; the activity sets their count, enabled and loading
    // states from the controller.
    view = finder.findRequiredView(source, R.id.review_place_recommend, "field 'recommendButton' and method 'onRecommendClicked'");
    target.recommendButton = (BadgeCountButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onRecommendClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.review_place_credit, "field 'creditButton' and method 'onCreditClicked'");
    target.creditButton = (BadgeCountButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onCreditClicked();
        }
      });
    // The two share buttons toggle sharing, and their selected state shows which shares are on.
    view = finder.findRequiredView(source, R.id.review_place_share_twitter, "field 'shareTwitterButton' and method 'onShareTwitterClicked'");
    target.shareTwitterButton = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onShareTwitterClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.review_place_share_facebook, "field 'shareFacebookButton' and method 'onShareFacebookClicked'");
    target.shareFacebookButton = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onShareFacebookClicked();
        }
      });
  }

  public static void reset(ReviewPlaceActivity target) {
    target.containerView = null;
    target.ratingControl = null;
    target.contentView = null;
    target.addPhotosView = null;
    target.recommendButton = null;
    target.creditButton = null;
    target.shareTwitterButton = null;
    target.shareFacebookButton = null;
  }
}
