/*
 * Finds a BaseReviewsSection.ViewHolder's views in a source using ButterKnife's Finder, assigns
 * them to the holder's fields, and attaches click listeners for the avatar and the like/unlike
 * view. The place name, photo layout and photo views are optional and stay null when the layout
 * lacks them; every other view is required. The two listeners call the holder's onAvatarClick and
 * onLikeUnlikeClick, which pass their view id on to the section's onItemViewClick.
 */
package com.solrolia.carabao.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AspectRatioLayout;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.ReviewPhotoView;

public class BaseReviewsSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseReviewsSection.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_review, "field 'listItemView'");
    target.listItemView = (ViewGroup) view;
    view = finder.findOptionalView(source, R.id.list_item_review_place_textview);
    target.placeNameView = (TextView) view;
    // The description names both the field and the click method, because this one required view
    // backs both.
    view = finder.findRequiredView(source, R.id.review_meta_avatar, "field 'avatarView' and method 'onAvatarClick'");
    target.avatarView = (AvatarImageView) view;
    // No null check is needed here because findRequiredView was used for this view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.review_meta_ratingbar, "field 'ratingBar'");
    target.ratingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.review_meta_user_textview, "field 'userView'");
    target.userView = (TextView) view;
    view = finder.findRequiredView(source, R.id.review_meta_date_textview, "field 'dateView'");
    target.dateView = (TextView) view;
    // The photo layout and the photo are looked up separately, so a layout can contain either one
    // without the other.
    view = finder.findOptionalView(source, R.id.list_item_review_photo_layout);
    target.photoLayout = (AspectRatioLayout) view;
    view = finder.findOptionalView(source, R.id.list_item_review_photo);
    target.photoView = (ReviewPhotoView) view;
    view = finder.findRequiredView(source, R.id.list_item_review_content_textview, "field 'contentView'");
    target.contentView = (TextView) view;
    view = finder.findRequiredView(source, R.id.review_social_comments_textview, "field 'commentsView'");
    target.commentsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.review_social_likes_textview, "field 'likesView'");
    target.likesView = (TextView) view;
    // Like the avatar, this view is required and gets a field and a click listener from one
    // lookup.
    view = finder.findRequiredView(source, R.id.review_social_like_unlike, "field 'likeUnlikeView' and method 'onLikeUnlikeClick'");
    target.likeUnlikeView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onLikeUnlikeClick();
      }
    });
  }

  /**
   * Nulls all twelve view fields so the holder releases its views.
   */
  public static void reset(BaseReviewsSection.ViewHolder target) {
    target.listItemView = null;
    target.placeNameView = null;
    target.avatarView = null;
    target.ratingBar = null;
    target.userView = null;
    target.dateView = null;
    target.photoLayout = null;
    target.photoView = null;
    target.contentView = null;
    target.commentsView = null;
    target.likesView = null;
    target.likeUnlikeView = null;
  }
}
