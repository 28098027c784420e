/*
 * Presents a ReviewsController's reviews as Section rows, reusing one ReviewDecorator for each
 * bind, and prefetches each review's large square photo. Row and avatar taps go to an optional
 * ReviewsSectionListener or fall back to opening the review or user screen. Like/unlike taps pass
 * through GuestManager.protectAction before the controller is asked to toggle the like. The
 * controller can be replaced after construction, which refreshes the section; getItemCount reports
 * zero rows while it is null.
 */
package com.solrolia.carabao.section;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ReviewsController;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.ImagePrefetcher;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.AspectRatioLayout;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.ReviewPhotoView;

public abstract class BaseReviewsSection<VH extends BaseReviewsSection.ViewHolder> extends Section<VH> {

    private final ReviewDecorator mDecorator;
    private final GuestManager mGuestManager;
    @LayoutRes
    private final int mLayoutResId;
    private final ImagePrefetcher mImagePrefetcher;
    /**
     * Not final because setController may replace it after construction.
     */
    private ReviewsController mController;
    private ReviewsSectionListener mListener;

    public BaseReviewsSection(Context context, ReviewsController controller, ReviewDecorator decorator, GuestManager guestManager, @LayoutRes int layoutResId) {
        super(context);
        mController = controller;
        mDecorator = decorator;
        mGuestManager = guestManager;
        mLayoutResId = layoutResId;
        mImagePrefetcher = ImagePrefetcher.getInstance(context);

        // Turns on prefetching in the base Section; prefetchAtPosition below supplies the work for
        // each row.
        setPrefetchEnabled(true);
    }

    public void setController(ReviewsController controller) {
        mController = controller;
        // Notifies the section so that row count and contents are re-read from the new controller.
        notifyDataSetChanged();
    }

    public void setListener(ReviewsSectionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mController != null ? mController.size() : 0;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return onCreateViewHolderForView(v);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position, int viewType) {
        Review model = mController.get(position);
        mDecorator.setModel(model);
        // Unlike the other sections, the content description is set inside the holder's bind, from
        // the decorator's model id.
        viewHolder.bind(mContext, mDecorator);
    }

    @Override
    public void onItemClick(VH viewHolder, int position, int viewType) {
        Review review = mController.get(position);
        // A position with no review ignores the tap.
        if (review != null) {
            if (mListener != null) {
                mListener.onReviewItemClick(review);
            } else {
                IntentHelpers.startReviewActivity(mContext, review);
            }
        }
    }

    @Override
    public void onItemViewClick(VH viewHolder, int position, int viewType, @IdRes int resId) {
        Review review = mController.get(position);
        // A null review ignores the tap. Only the avatar and like/unlike ids are dispatched, which
        // are the two views the holder forwards.
        if (review == null) return;

        if (resId == R.id.review_meta_avatar) {
            onAvatarClick(review);
        } else if (resId == R.id.review_social_like_unlike) {
            onLikeUnlikeClick(review);
        }
    }

    private void onAvatarClick(Review review) {
        // With no listener, the author's user screen is opened directly.
        User user = review.getUser();
        if (mListener != null) {
            mListener.onReviewItemAvatarClick(user);
        } else {
            IntentHelpers.startUserActivity(mContext, user);
        }
    }

    private void onLikeUnlikeClick(final Review review) {
        // Hands the toggle to GuestManager.protectAction as an Action labelled "Like". The
        // controller is called only when that Action's execute runs.
        mGuestManager.protectAction("Like", new GuestManager.Action() {

            @Override
            protected void execute(Context context) {
                // Skips the toggle while a request for this review is still pending, so repeated
                // taps do not send a second like or unlike.
                if (!mController.isRequestingForReview(review)) {
                    mController.likeOrUnlikeReview(review);
                }
            }


        });
    }

    @Override
    protected void prefetchAtPosition(int position) {
        Review review = mController.get(position);
        // Nothing is prefetched when the review or its default photo is missing.
        if (review == null || review.getDefaultPhoto() == null) return;

        String url = review.getDefaultPhoto().getLargeSquareUrl();
        mImagePrefetcher.prefetchImage(url);
    }

    protected abstract VH onCreateViewHolderForView(View view);

    public interface ReviewsSectionListener {

        void onReviewItemClick(Review review);

        void onReviewItemAvatarClick(User user);

    }

    /**
     * Fields are public, so subclasses and other code can reach the bound views directly.
     */
    public static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.list_item_review)
        public ViewGroup listItemView;
        @InjectView(R.id.review_meta_avatar)
        public AvatarImageView avatarView;
        @InjectView(R.id.review_meta_ratingbar)
        public RatingBar ratingBar;
        @InjectView(R.id.review_meta_user_textview)
        public TextView userView;
        @InjectView(R.id.review_meta_date_textview)
        public TextView dateView;
        @InjectView(R.id.review_social_comments_textview)
        public TextView commentsView;
        @InjectView(R.id.review_social_likes_textview)
        public TextView likesView;
        @InjectView(R.id.review_social_like_unlike)
        public TextView likeUnlikeView;
        @Optional
        @InjectView(R.id.list_item_review_place_textview)
        public TextView placeNameView;
        @Optional
        @InjectView(R.id.list_item_review_photo)
        public ReviewPhotoView photoView;
        @Optional
        @InjectView(R.id.list_item_review_photo_layout)
        public AspectRatioLayout photoLayout;
        @InjectView(R.id.list_item_review_content_textview)
        public TextView contentView;

        public ViewHolder(Section section, View view) {
            super(section, view);
        }

        @OnClick(R.id.review_meta_avatar)
        public void onAvatarClick() {
            onItemViewClick(R.id.review_meta_avatar);
        }

        @OnClick(R.id.review_social_like_unlike)
        public void onLikeUnlikeClick() {
            onItemViewClick(R.id.review_social_like_unlike);
        }

        public void bind(Context context, ReviewDecorator decorator) {
            // Labels the row with the review id, e.g. id 42 gives "Review 42".
            listItemView.setContentDescription(String.format("Review %d", decorator.getModel().getId()));

            if (placeNameView != null) {
                placeNameView.setText(decorator.getPlaceName());
            }

            // intValue drops the fraction, so a rating of 3.7 shows 3 stars.
            ratingBar.setRating(decorator.getRating().intValue());
            ratingBar.setContentDescription(decorator.getRatingDescription());
            avatarView.setUser(context, decorator.getAuthor());
            userView.setText(decorator.getAuthorName());
            dateView.setText(decorator.getCreatedAt());

            commentsView.setText(decorator.getFormattedCommentsCount());
            // The selected state marks whether the review has been commented on or liked, letting
            // state-based styling highlight those views.
            commentsView.setSelected(decorator.isCommented());
            likesView.setText(decorator.getFormattedLikesCount());
            likesView.setSelected(decorator.isLiked());
            // The label flips with the like state: an already liked review offers the unlike text.
            likeUnlikeView.setText(decorator.isLiked() ? R.string.unlike_review : R.string.like_review);

            // Both branches set visibility, so a recycled row never shows the previous review's
            // text.
            if (decorator.hasContent()) {
                contentView.setText(decorator.getContent());
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The photo block runs only when the layout has a photo view. The optional photo
            // layout's visibility follows the photo's, and the photo gets its URL together with
            // the photo count.
            if (photoView != null) {
                if (decorator.hasPhoto()) {
                    if (photoLayout != null) {
                        photoLayout.setVisibility(View.VISIBLE);
                    }
                    photoView.setVisibility(View.VISIBLE);
                    photoView.setPhotoUrl(decorator.getDefaultPhotoUrl(), decorator.getPhotosCount());
                } else {
                    if (photoLayout != null) {
                        photoLayout.setVisibility(View.GONE);
                    }
                    photoView.setVisibility(View.GONE);
                }
            }
        }

    }

}
