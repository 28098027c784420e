/*
 * Binds the four TextView fields of a ReviewSocialView to the views found by id through the
 * finder; ReviewSocialView's styling code reads these fields right after inject runs.
 */
package com.solrolia.carabao.widget;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

// Generated code from Butter Knife. Do not modify!
public class ReviewSocialView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ReviewSocialView target, Object source) {
    target.commentsView = (TextView) finder.findRequiredView(source, R.id.review_social_comments_textview, "field 'commentsView'");
    target.likesView = (TextView) finder.findRequiredView(source, R.id.review_social_likes_textview, "field 'likesView'");
    target.dividerView = (TextView) finder.findRequiredView(source, R.id.review_social_divider, "field 'dividerView'");
    target.likeUnlikeView = (TextView) finder.findRequiredView(source, R.id.review_social_like_unlike, "field 'likeUnlikeView'");
  }

  /**
   * Nulls every bound field, so they must be injected again before any of them is read.
   */
  public static void reset(ReviewSocialView target) {
    target.commentsView = null;
    target.likesView = null;
    target.dividerView = null;
    target.likeUnlikeView = null;
  }
}
