package com.solrolia.carabao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Root of the map fragments. Its clip bounds (View.setClipBounds) hide the parts of the map that
 * the list covers, and an optional listener sees every touch before the children do.
 */
public class ClippingRelativeLayout extends RelativeLayout {

    private View.OnTouchListener mInterceptTouchListener;

    public ClippingRelativeLayout(Context context) {
        super(context);
    }

    public ClippingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClippingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener gets every touch event first. Returning true takes the event from the
     * children; returning false only watches it.
     */
    public void setOnInterceptTouchListener(View.OnTouchListener listener) {
        mInterceptTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent rather than onInterceptTouchEvent, so the listener also sees the
        // events of a gesture that no child took.
        if (mInterceptTouchListener != null && mInterceptTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
