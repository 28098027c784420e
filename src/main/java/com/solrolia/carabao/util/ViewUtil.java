package com.solrolia.carabao.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;

public class ViewUtil {
    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     * @unit A value in dp(Device independent pixels) unit. Which we need to
     * convert into pixels.
     * @context Context to get resources and device specific display metrics.
     * @return A float value to represent px equivalent to dp depending on device
     * density
     */
    public static float convertDpToPixel(float dp, Context context) {
        return convertDpToPixel(dp, context.getResources().getDisplayMetrics());
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     * @unit A value in dp(Device independent pixels) unit. Which we need to
     * convert into pixels.
     * @displayMetrics Display metrics to calculate unit relative to the screen dimensions
     * @return A float value to represent px equivalent to dp depending on device
     * density
     */
    public static float convertDpToPixel(float dp, DisplayMetrics displayMetrics) {
        // Scales by display density, e.g. 10 dp at density 2.0 is 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     * @unit A value in dp(Device independent pixels) unit. Which we need to
     * convert into pixels.
     * @return A float value to represent px equivalent to dp depending on device
     * density
     */
    public static float convertDpToPixel(float dp) {
        // Uses the system-wide display metrics rather than those of an app context.
        return convertDpToPixel(dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     * @px A value in px (pixels) unit. Which we need to convert into dp
     * @context Context to get resources and device specific display metrics.
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        return convertPixelsToDp(px, context.getResources().getDisplayMetrics());
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     * @px A value in px (pixels) unit. Which we need to convert into dp
     * @displayMetrics Display metrics to calculate unit relative to the screen dimensions
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, DisplayMetrics displayMetrics){
        // For example, 90 px at density 3.0 is 30 dp.
        return px / displayMetrics.density;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     * @px A value in px (pixels) unit. Which we need to convert into dp
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px){
        return convertPixelsToDp(px, Resources.getSystem().getDisplayMetrics());
    }

    public static int calculateHeightForView(View view) {
        // The parent must be a View, or the cast throws ClassCastException.
        return calculateHeightForView((View) view.getParent(), view);
    }

    public static int calculateHeightForView(View parent, View view) {
        // The width is pinned to the parent's current width and the height is unconstrained, so
        // the result is the height the view wants at that width. The parent must already be laid
        // out, or its width is 0.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        return view.getMeasuredHeight();
    }

    public static void enlargeHitArea(View view, final float increaseDp) {
        if (view != null) {
            enlargeHitArea(view.getParent(), view, increaseDp);
        }
    }

    /**
     * Grows the touch target on every side by increaseDp without changing how the view is drawn.
     */
    public static void enlargeHitArea(final ViewParent parent, final View view, final float increaseDp) {
        // Parent and view must not be null
        if (view == null || parent == null) {
            return;
        }

        // Add code to the view's layout to guarantee call after layout has completed
        view.post(new Runnable() {

            @Override
            public void run() {
                Rect delegateArea = new Rect();
                // Truncated toward zero: 30 dp at density 2.625 gives 78 px, not 78.75.
                int increasePx = (int) ViewUtil.convertDpToPixel(increaseDp);

                // Get the hit rectangle of on-screen child
                view.getHitRect(delegateArea);

                delegateArea.top -= increasePx;
                delegateArea.left -= increasePx;
                delegateArea.right += increasePx;
                delegateArea.bottom += increasePx;

                // getHitRect returns the rectangle in the parent's coordinates, which is what
                // TouchDelegate expects. A parent holds one delegate, so the last view enlarged
                // under the same parent replaces any earlier one.
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);

                // Parents that are not Views cannot hold a touch delegate and are left unchanged.
                if (View.class.isInstance(parent)) {
                    ((View) parent).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
