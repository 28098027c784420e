/*
 * Detects taps on a view whose touches must still reach a ViewPager. It records the down position
 * and calls onClick on release only if the finger moved at most tolerance pixels, 50 by default.
 * It returns false in every case, so the pager still gets every event for swiping.
 */
package com.solrolia.carabao.util;

import android.view.MotionEvent;
import android.view.View;

public abstract class ViewPagerClickListener implements View.OnTouchListener {
    private final int tolerance;
    private float pointX;
    private float pointY;

    public abstract void onClick();

    public ViewPagerClickListener() {
        this(50);
    }


    public ViewPagerClickListener(int tolerance) {
        this.tolerance = tolerance;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointX = event.getX();
                pointY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float diffX = event.getX() - pointX;
                float diffY = event.getY() - pointY;

                // Down at (10,10) and up at (40,50) are exactly 50 apart, which still counts as a
                // click.
                double distance = Math.sqrt(diffX * diffX + diffY * diffY);
                if (distance > this.tolerance) {
                    return false;
                }

                onClick();
                break;
            case MotionEvent.ACTION_MOVE:
                return false;
        }
        return false;
    }
}
