/*
 * Renders one review's detail block from a ReviewDecorator into the injected views and turns taps
 * into navigation or a like toggle. The block covers the author avatar, rating, ordinal, author,
 * date, content, credits, and the comment and like counters. The views are bound when the view
 * holder is created, and configureView then fills them from the decorator, so it relies on that
 * order. Taps on the avatar, credits and likes count open user screens, while like/unlike goes
 * through the GuestManager and then the ReviewController. The edit area is handed to the
 * EditReviewManager to set up.
 */
package com.solrolia.carabao.section.review;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.controller.ReviewController;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.ViewUtil;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.EditReviewManager;
import com.solrolia.carabao.widget.FaceMashView;

public class ReviewDetailSection extends SimpleSection {

  /**
   * Set by the injector when the view holder is built; they are null before that, so configureView
   * and the enlarge calls must come later.
   */
  @InjectView(R.id.review_meta_avatar) AvatarImageView avatarView;
  @InjectView(R.id.review_meta_ratingbar) RatingBar ratingBar;
  @InjectView(R.id.review_meta_ordinal_textview) TextView ordinalView;
  @InjectView(R.id.review_meta_user_textview) TextView userView;
  @InjectView(R.id.review_meta_date_textview) TextView dateView;
  @InjectView(R.id.dedicated_review_content) TextView contentView;
  @InjectView(R.id.dedicated_review_credits) FaceMashView creditsView;
  @InjectView(R.id.list_item_review_social) ViewGroup socialView;
  @InjectView(R.id.review_social_comments_textview) TextView commentsView;
  @InjectView(R.id.review_social_likes_textview) TextView likesView;
  @InjectView(R.id.review_social_like_unlike) TextView likeUnlikeView;
  @InjectView(R.id.list_item_review_edit) ViewGroup editView;
  @InjectView(R.id.edit_review_button) TextView editButton;

  private final ReviewController mController;
  private final ReviewDecorator mDecorator;
  private final GuestManager mGuestManager;
  private final EditReviewManager mEditManager;

  public ReviewDetailSection(Context context,
                             ReviewController controller, ReviewDecorator decorator,
                             GuestManager guestManager, EditReviewManager editManager) {
    super(context, R.layout.view_review_details);
    mController = controller;
    mDecorator = decorator;
    mGuestManager = guestManager;
    mEditManager = editManager;
  }

  /**
   * Runs the superclass setup first, because the calls below need likesView, editView and
   * editButton already bound.
   */
  @Override public Section.ViewHolder onCreateViewHolderForView(View view) {
    Section.ViewHolder holder = super.onCreateViewHolderForView(view);
    // Widens the tap area of the small likes counter by 24; the three-argument form widens
    // editButton's area within editView by 30, both in whatever units ViewUtil uses.
    ViewUtil.enlargeHitArea(likesView, 24f);
    ViewUtil.enlargeHitArea(editView, editButton, 30f);
    return holder;
  }

  @Override public void configureView() {

    // Forced visible on every configure, whatever the layout's default is.
    ordinalView.setVisibility(View.VISIBLE);
    // LinkMovementMethod makes links inside the content text respond to taps.
    contentView.setMovementMethod(LinkMovementMethod.getInstance());

    avatarView.setUser(mContext, mDecorator.getAuthor());
    // Any fraction is dropped by intValue, so a rating of 3.7 shows as 3 stars.
    ratingBar.setRating(mDecorator.getRating().intValue());
    ratingBar.setContentDescription(mDecorator.getRatingDescription());

    ordinalView.setText(mDecorator.getFormattedOrdinal());
    userView.setText(mDecorator.getAuthorName());
    dateView.setText(mDecorator.getCreatedAt());

    contentView.setText(mDecorator.getContent());

    commentsView.setText(mDecorator.getFormattedCommentsCount());
    // The selected state marks each counter as active for the current user; the label below flips
    // to the unlike text when the review is already liked.
    commentsView.setSelected(mDecorator.isCommented());
    likesView.setText(mDecorator.getFormattedLikesCount());
    likesView.setSelected(mDecorator.isLiked());
    likeUnlikeView.setText(mDecorator.isLiked()
        ? R.string.unlike_review : R.string.like_review);

    mEditManager.configureView(editView);

    // Without credits, the view is GONE and takes no space. With credits, its title and faces are
    // set again on each configure, since the same section can be refilled.
    if (mDecorator.hasCredits()) {
      creditsView.setVisibility(View.VISIBLE);
      creditsView.setTitle(mDecorator.getCreditsTitle());
      creditsView.setUsers(mContext, mDecorator.getCredits());
    } else {
      creditsView.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.review_meta_avatar)
  public void onAvatarClick() {
    IntentHelpers.startUserActivity(mContext,
        mDecorator.getAuthor());
  }

  /**
   * The list is keyed by the review model's id, not by the author.
   */
  @OnClick(R.id.dedicated_review_credits)
  public void onCreditsClick() {
    IntentHelpers.startUsersListActivity(mContext,
        UsersListActivity.ListType.REVIEW_CREDITORS, mDecorator.getModel().getId());
  }

  @OnClick(R.id.review_social_likes_textview)
  public void onLikesClick() {
    // With zero likes there is no list to open, so a tap on the counter does nothing.
    if (mDecorator.getLikesCount() > 0) {
      IntentHelpers.startUsersListActivity(mContext,
          UsersListActivity.ListType.REVIEW_LIKERS, mDecorator.getModel().getId());
    }
  }

  @OnClick(R.id.review_social_like_unlike)
  public void onLikeUnlikeClick() {
    // The toggle is wrapped in a GuestManager action labelled "Like"; whether and when execute
    // runs is decided there.
    mGuestManager.protectAction("Like", new GuestManager.Action() {
      @Override protected void execute(Context context) {
        // A tap while the controller is loading is dropped, so a second toggle cannot start before
        // the first request finishes.
        if (!mController.isLoading()) mController.likeOrUnlikeReview();
      }
    });
  }
}
