/*
 * Draws one dot per page of the attached pager's adapter and fills the dot at mCurrentPage.
 * setViewPager registers this view as the pager's page change listener and reads its current item,
 * and onPageSelected later updates mCurrentPage and redraws. onMeasure and onDraw both read the
 * page count from the adapter on every pass, so a count change needs notifyDataSetChanged to
 * re-measure.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solrolia.carabao.R;

/**
 * A row of dots under a ViewPager, one per page, with the current page filled. It follows the
 * pager through a page change listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The radius and gap are dp values turned into pixels: at density 2 the radius is 7px and
        // the gap 16px.
        mRadius = 3.5f * density;
        mGap = 8f * density;
        mPagePaint.setColor(0x66888888);
        mSelectedPaint.setColor(getResources().getColor(R.color.solroliaBlue));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager stops its page changes from moving the dots after a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // The viewPager must not be null, since it is used here straight away.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Starts on the given page, for callers that move the pager right after.
     */
    public void setViewPager(ViewPager viewPager, int initialPage) {
        setViewPager(viewPager);
        mCurrentPage = initialPage;
        invalidate();
    }

    /**
     * Call after the pager's adapter changed its page count.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        // With no pager or no adapter there are zero pages, so measure asks only for padding and
        // draw paints nothing.
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example at density 2 with 3 pages: 3 × 14 + 2 × 16 = 74px plus padding; max keeps a zero
        // count from giving a negative gap.
        int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }

        // The row is centered in the view.
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Dot i is centred at left + radius + i × (2 × radius + gap), one diameter plus gap
            // per step.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            // A mCurrentPage outside 0 to count − 1 leaves every dot unfilled.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mSelectedPaint : mPagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selected page moves the filled dot; scroll offsets are ignored.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
