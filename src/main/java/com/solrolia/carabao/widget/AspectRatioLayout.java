/*
 * A frame layout that, given a positive aspectRatio attribute, sizes itself from the width it is
 * offered. Its height becomes width divided by the ratio, and both sizes are forced as exact. A
 * ratio of 0, the default, leaves measuring to FrameLayout unchanged.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solrolia.carabao.R;

/**
 * A FrameLayout that on top of the original frame layout functionality, also preserves an aspect ratio.
 */
public class AspectRatioLayout extends FrameLayout
{
    private float mAspectRatio = 0f;


    public AspectRatioLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyStyles(context, attrs);
    }

    public AspectRatioLayout(Context context)
    {
        this(context, null);
    }

    private void applyStyles(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                                                                          R.styleable.AspectRatioLayout,
                                                                          0,
                                                                          0);
        try
        {
            // The default 0 leaves the ratio off.
            mAspectRatio = typedArray.getFloat(R.styleable.AspectRatioLayout_aspectRatio, 0);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A negative ratio fails this check too, so it is ignored like 0.
        if (mAspectRatio > 0)
        {
            // Force specs, override any given width/height in layout.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The ratio is width over height, and the width comes from the spec whatever its mode.
            // Example: an offered width of 1080 px with ratio 1.5 gives round(720.0) = 720 px of
            // height.
            int height = Math.round((float)width / mAspectRatio);

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
