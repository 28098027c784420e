/*
 * Shows comment and like stats for a review as a row of four text views, styled from XML
 * attributes. The constructor inflates the layout into this view, binds the fields, and then
 * styles them, in that order, because applyStyles writes straight to the injected fields. Text
 * color, text size, icons and icon padding all come from the ReviewSocialView styleable, each with
 * its own fallback.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.ViewUtil;

/**
 * A {@link LinearLayout} that displays the comment and like stats of a review.
 */
public class ReviewSocialView extends LinearLayout {

    /**
     * Set by ButterKnife.inject in the constructor from the inflated layout; they are
     * package-private so the generated injector can assign them.
     */
    @InjectView(R.id.review_social_comments_textview) TextView commentsView;
    @InjectView(R.id.review_social_likes_textview) TextView likesView;
    @InjectView(R.id.review_social_divider) TextView dividerView;
    @InjectView(R.id.review_social_like_unlike) TextView likeUnlikeView;

    public ReviewSocialView(Context context) {
        this(context, null);
    }

    public ReviewSocialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated children directly under this LinearLayout, so the
        // injector can find them by id on this view.
        inflater.inflate(R.layout.view_review_social, this, true);
        ButterKnife.inject(this);

        applyStyles(context, attrs);
    }

    private void applyStyles(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ReviewSocialView, 0, 0);

        try {
            int textColor = attributes.getColor(R.styleable.ReviewSocialView_socialTextColor, context
                    .getResources().getColor(R.color.darkGray));

            commentsView.setTextColor(textColor);
            likesView.setTextColor(textColor);
            dividerView.setTextColor(textColor);
            likeUnlikeView.setTextColor(textColor);

            // 12dp is converted to pixels here, so the setTextSize calls below pass
            // COMPLEX_UNIT_PX to avoid scaling the value a second time.
            int defaultTextSize = (int) ViewUtil.convertDpToPixel(12);
            int textSize = attributes.getDimensionPixelSize(R.styleable.ReviewSocialView_socialTextSize,
                    defaultTextSize);

            commentsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            likesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dividerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            likeUnlikeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            Drawable commentsDrawable = attributes.getDrawable(R.styleable.ReviewSocialView_commentsIcon);
            Drawable likesDrawable = attributes.getDrawable(R.styleable.ReviewSocialView_likesIcon);

            // Icons are optional; without the attribute the view keeps whatever compound drawables
            // the layout gave it.
            if (commentsDrawable != null) {
                commentsView.setCompoundDrawablesWithIntrinsicBounds(commentsDrawable, null, null, null);
            }

            if (likesDrawable != null) {
                likesView.setCompoundDrawablesWithIntrinsicBounds(likesDrawable, null, null, null);
            }

            int defaultDrawablePadding = (int) ViewUtil.convertDpToPixel(6);

            // Both paddings default to 6dp.
            commentsView.setCompoundDrawablePadding(attributes.getDimensionPixelSize(
                    R.styleable.ReviewSocialView_commentsIconPadding, defaultDrawablePadding));
            likesView.setCompoundDrawablePadding(attributes.getDimensionPixelSize(
                    R.styleable.ReviewSocialView_likesIconPadding, defaultDrawablePadding));
        } finally {
            // Recycling in finally releases the TypedArray even if a color or dimension lookup
            // throws.
            attributes.recycle();
        }
    }
}
