/*
 * Binds the views of a ReviewDetailSection layout into the section's fields and wires click
 * handlers on four of them. inject looks up each view by id in the source through the ButterKnife
 * Finder and casts it to the field's type. For the avatar, credits, likes count and like/unlike
 * views, it also attaches a listener that calls the matching section method. reset clears every
 * field again.
 */
package com.solrolia.carabao.section.review;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.FaceMashView;

public class ReviewDetailSection$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails here instead of
   * leaving a null field; the quoted text names the field and method for that failure. A view of
   * another class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final ReviewDetailSection target, Object source) {
    // Holds the found view before the cast for the four lookups that need both a field and a
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.review_meta_avatar, "field 'avatarView' and method 'onAvatarClick'");
    target.avatarView = (AvatarImageView) view;
    // DebouncingOnClickListener drops a repeated tap that arrives before the first one has been
    // handled, so a quick double tap calls onAvatarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    target.ratingBar = (RatingBar) finder.findRequiredView(source, R.id.review_meta_ratingbar, "field 'ratingBar'");
    target.ordinalView = (TextView) finder.findRequiredView(source, R.id.review_meta_ordinal_textview, "field 'ordinalView'");
    target.userView = (TextView) finder.findRequiredView(source, R.id.review_meta_user_textview, "field 'userView'");
    target.dateView = (TextView) finder.findRequiredView(source, R.id.review_meta_date_textview, "field 'dateView'");
    target.contentView = (TextView) finder.findRequiredView(source, R.id.dedicated_review_content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.dedicated_review_credits, "field 'creditsView' and method 'onCreditsClick'");
    target.creditsView = (FaceMashView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCreditsClick();
      }
    });
    target.socialView = (ViewGroup) finder.findRequiredView(source, R.id.list_item_review_social, "field 'socialView'");
    target.commentsView = (TextView) finder.findRequiredView(source, R.id.review_social_comments_textview, "field 'commentsView'");
    view = finder.findRequiredView(source, R.id.review_social_likes_textview, "field 'likesView' and method 'onLikesClick'");
    target.likesView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLikesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.review_social_like_unlike, "field 'likeUnlikeView' and method 'onLikeUnlikeClick'");
    target.likeUnlikeView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLikeUnlikeClick();
      }
    });
    target.editView = (ViewGroup) finder.findRequiredView(source, R.id.list_item_review_edit, "field 'editView'");
    target.editButton = (TextView) finder.findRequiredView(source, R.id.edit_review_button, "field 'editButton'");
  }

  /**
   * Nulls the thirteen fields set by inject; it does not touch the views or the listeners attached
   * to them.
   */
  public static void reset(ReviewDetailSection target) {
    target.avatarView = null;
    target.ratingBar = null;
    target.ordinalView = null;
    target.userView = null;
    target.dateView = null;
    target.contentView = null;
    target.creditsView = null;
    target.socialView = null;
    target.commentsView = null;
    target.likesView = null;
    target.likeUnlikeView = null;
    target.editView = null;
    target.editButton = null;
  }
}
