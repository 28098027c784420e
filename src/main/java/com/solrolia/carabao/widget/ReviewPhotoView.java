/*
 * Stacks two views in a FrameLayout: a centre-cropped image filling the frame and a count label
 * over its bottom end corner. Each setPhotoUrl call starts a load through the shared ImageLoader
 * with a flat grey placeholder, then either sets and shows the label or hides it, so a reused view
 * never keeps an earlier count.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.ImageLoader;

/**
 * A review photo loaded from its URL, cropped to fill the view. When the review has more than one
 * photo, a label in the corner gives the count.
 */
public class ReviewPhotoView extends FrameLayout {

    private final ImageView mImageView;
    private final TextView mCountView;
    /**
     * One placeholder drawable, passed to every load this view starts.
     */
    private final Drawable mPlaceholder = new ColorDrawable(0xFFDDDDDD);

    public ReviewPhotoView(Context context) {
        this(context, null);
    }

    public ReviewPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the label added after it draws on top.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 6dp in pixels, used as the label's side padding, half of it above and below, and as its
        // margins.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        mCountView = new TextView(context);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCountView.setTextColor(Color.WHITE);
        mCountView.setBackgroundColor(0x99000000);
        mCountView.setPadding(padding, padding / 2, padding, padding / 2);
        // Hidden until a count above one is set.
        mCountView.setVisibility(GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        countParams.setMargins(padding, padding, padding, padding);
        addView(mCountView, countParams);
    }

    public void setPhotoUrl(String url) {
        // A count of 0 hides the label.
        setPhotoUrl(url, 0);
    }

    /**
     * @param photosCount the review's photo count; the label shows only when it is above 1.
     */
    public void setPhotoUrl(String url, int photosCount) {
        ImageLoader.getInstance().loadImageIntoView(getContext(), mImageView, url, mPlaceholder);
        // Counts of 0, 1 or below hide the label.
        if (photosCount > 1) {
            // The count both picks the plural form and fills its format argument.
            mCountView.setText(getResources().getQuantityString(R.plurals.review_photo_view_count,
                    photosCount, photosCount));
            mCountView.setVisibility(VISIBLE);
        } else {
            mCountView.setVisibility(GONE);
        }
    }
}
