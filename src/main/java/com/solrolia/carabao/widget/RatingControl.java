package com.solrolia.carabao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars for a 1 to 5 rating. While editable, tapping star n sets the rating to n and tells
 * the listener; while not editable, taps go to the control's own click listener.
 */
public class RatingControl extends LinearLayout {

    private static final int MAX_RATING = 5;
    private static final int COLOR_ON = 0xFFFFB300;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final TextView[] mStars = new TextView[MAX_RATING];
    private int mRating;
    private boolean mEditable = true;
    private OnRatingChangedListener mListener;

    public RatingControl(Context context) {
        this(context, null);
    }

    public RatingControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        for (int i = 0; i < MAX_RATING; i++) {
            final int rating = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            star.setGravity(Gravity.CENTER);
            star.setTextColor(COLOR_OFF);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStarClicked(rating);
                }
            });
            mStars[i] = star;
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setEditable(true);
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        mListener = listener;
    }

    /**
     * A control that is not editable leaves the stars unclickable, so a tap anywhere reaches the
     * control's own OnClickListener.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        for (TextView star : mStars) {
            star.setClickable(editable);
        }
    }

    /**
     * 0 while no star is chosen.
     */
    public int getRating() {
        return mRating;
    }

    /**
     * A null rating shows no star. Animated, the chosen star pops.
     */
    public void setRating(Integer rating, boolean animated) {
        mRating = rating != null ? Math.max(0, Math.min(MAX_RATING, rating)) : 0;
        for (int i = 0; i < MAX_RATING; i++) {
            mStars[i].setTextColor(i < mRating ? COLOR_ON : COLOR_OFF);
        }
        if (animated && mRating > 0) {
            TextView star = mStars[mRating - 1];
            star.setScaleX(1.4f);
            star.setScaleY(1.4f);
            star.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    private void onStarClicked(int rating) {
        if (!mEditable) {
            return;
        }
        setRating(rating, true);
        if (mListener != null) {
            mListener.onRatingChanged(this, rating);
        }
    }

    public interface OnRatingChangedListener {
        void onRatingChanged(RatingControl control, int rating);
    }
}
