package com.solrolia.carabao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.solrolia.carabao.util.ViewUtil;

/**
 * Subclass of {@code ViewPager} that has more lenient touch events. Currently,
 * we allow users to scroll diagonally with greater flexibility so it's easier
 * to scroll the pager. We only resort back to default behavior when vertical
 * drag is more than {@link #dragThreshold}. The widget also informs the
 * enclosing {@link PullToRefreshLayout} to disallow any swipe action.
 */
public class LenientViewPager extends ViewPager {

    // only should allow non-slide gesture when the drag is above this threshold
    // (30 dp, converted to pixels).
    private static final float dragThreshold = ViewUtil.convertDpToPixel(30);

    /**
     * Screen-relative touch-down position. Raw coordinates aren't affected by the pager's own
     * movement.
     */
    private int downX;
    private int downY;

    private PullToRefreshLayout mSwipeRefreshLayout;

    public LenientViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                // The enclosing refresh layout is looked up on every gesture and released on
                // ACTION_UP or ACTION_CANCEL.
                discoverSwipeRefreshLayout();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture is over, so parents may intercept again and pull-to-refresh is
                // re-enabled.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.requestDisallowSwipe(false);
                    mSwipeRefreshLayout = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int diffX = Math.abs((int) ev.getRawX() - downX);
                final int diffY = Math.abs((int) ev.getRawY() - downY);
                // Below the threshold in both directions nothing changes. A mainly vertical drag
                // hands events back to the parents.
                if (diffY > diffX && diffY > dragThreshold) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (diffX > diffY && diffX > dragThreshold) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.requestDisallowSwipe(true);
                    }
                }

                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Walks up to the nearest PullToRefreshLayout. If there is none, the field is left unchanged.
     */
    private void discoverSwipeRefreshLayout() {
        ViewParent parent = getParent();
        while ((parent != null) && !(parent instanceof PullToRefreshLayout)) {
            parent = parent.getParent();
        }

        if (parent != null) {
            mSwipeRefreshLayout = (PullToRefreshLayout) parent;
        }
    }
}
