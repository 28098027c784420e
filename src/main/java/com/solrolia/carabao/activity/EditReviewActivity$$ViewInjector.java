/*
 * Binds the views of EditReviewActivity's layout to its fields and attaches its two click
 * handlers, then clears those fields again. inject looks up each view by id through the finder,
 * casts it to the field's declared type and stores it on the activity. reset nulls the same eight
 * fields so the activity no longer holds the views. inject needs the layout to be set first,
 * because every lookup is for a required view.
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

public class EditReviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditReviewActivity target, Object source) {
    View view;
    // The quoted text names the field, and any method, bound to this id; the finder reports it
    // when the required view cannot be found.
    view = finder.findRequiredView(source, R.id.review_place_container, "field 'containerView'");
    target.containerView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.review_place_rating_control, "field 'ratingControl' and method 'onRatingClick'");
    target.ratingControl = (RatingControl) view;
    // The rating control is bound to a field and also forwards clicks to the activity; a
    // debouncing listener keeps a burst of taps from running the handler more than once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onRatingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.review_place_content, "field 'contentView' and method 'onContentClicked'");
    target.contentView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onContentClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.review_place_add_photos, "field 'addPhotosView'");
    target.addPhotosView = (AddPhotosView) view;
    view = finder.findRequiredView(source, R.id.review_place_recommend, "field 'recommendButton'");
    target.recommendButton = (BadgeCountButton) view;
    // The cast must match the widget type declared in the layout, or the assignment fails with a
    // ClassCastException at inject time.
    view = finder.findRequiredView(source, R.id.review_place_credit, "field 'creditButton'");
    target.creditButton = (BadgeCountButton) view;
    view = finder.findRequiredView(source, R.id.review_place_share_twitter, "field 'shareTwitterButton'");
    target.shareTwitterButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.review_place_share_facebook, "field 'shareFacebookButton'");
    target.shareFacebookButton = (ImageButton) view;
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay attached to the views
   * themselves.
   */
  public static void reset(EditReviewActivity target) {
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
