/*
 * Draws the rating spread as a bar chart straight onto the canvas, with no child views.
 * setDisbursalCounts replaces the counts and asks for a redraw; onMeasure fixes the height at five
 * rows plus padding; onDraw finds the largest count on each pass and scales every bar against it.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrolia.carabao.R;

/**
 * How a place's ratings are spread: one bar per star count, five stars on top. Each bar's length
 * is its count relative to the largest count, next to the star number.
 */
public class RatingDisbursalView extends View {

    private static final int ROWS = 5;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private final float mBarHeight;
    private final float mLabelWidth;
    /**
     * Index i holds the count for rating i + 1.
     */
    private int[] mCounts = new int[ROWS];

    public RatingDisbursalView(Context context) {
        this(context, null);
    }

    public RatingDisbursalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRowHeight = 14f * density;
        mBarHeight = 8f * density;
        mLabelWidth = 16f * density;
        mTrackPaint.setColor(0x22000000);
        mBarPaint.setColor(getResources().getColor(R.color.solroliaBlue));
        mTextPaint.setColor(0xFF888888);
        mTextPaint.setTextSize(11f * density);
    }

    /**
     * @param counts five counts, index i for rating i + 1 (one star first). Missing entries count
     *               as 0.
     */
    public void setDisbursalCounts(int[] counts) {
        // A fresh array on each call, so later changes to the caller's array are not drawn;
        // entries past five are dropped and a shorter array leaves zeros.
        mCounts = new int[ROWS];
        if (counts != null) {
            System.arraycopy(counts, 0, mCounts, 0, Math.min(ROWS, counts.length));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height never depends on the width: five rows of 14dp, rounded up, plus vertical
        // padding, so at density 2 that is 140px plus padding.
        int height = (int) Math.ceil(ROWS * mRowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = 0;
        for (int count : mCounts) {
            max = Math.max(max, count);
        }

        // Bars start after a fixed label column and run to the right padding.
        float left = getPaddingLeft() + mLabelWidth;
        float right = getWidth() - getPaddingRight();
        for (int row = 0; row < ROWS; row++) {
            // Row 0 is the top row and shows five stars, so it reads mCounts[4].
            int stars = ROWS - row;
            float top = getPaddingTop() + row * mRowHeight;
            float barTop = top + (mRowHeight - mBarHeight) / 2f;
            // Ascent is negative, so this centres the text: with ascent -10 and descent 3 the
            // baseline is top + (rowHeight + 7) / 2.
            float baseline = top + (mRowHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
            canvas.drawText(Integer.toString(stars), getPaddingLeft(), baseline, mTextPaint);
            canvas.drawRect(left, barTop, right, barTop + mBarHeight, mTrackPaint);
            // With every count at zero only the grey tracks show, and the division below is never
            // reached with max 0.
            if (max > 0) {
                // The largest count fills the whole track; with a maximum of 8 and 2 in this row,
                // a quarter is filled.
                float fill = (right - left) * mCounts[stars - 1] / max;
                canvas.drawRect(left, barTop, left + fill, barTop + mBarHeight, mBarPaint);
            }
        }
    }
}
