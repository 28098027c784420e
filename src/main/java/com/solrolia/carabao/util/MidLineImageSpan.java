package com.solrolia.carabao.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * Image span drawn vertically centred on the larger of the line height and the minimum line
 * height, measured from the line top.
 */
public class MidLineImageSpan extends ImageSpan {

    private int mMinLineHeight;
    private WeakReference<Drawable> mDrawableRef;

    public MidLineImageSpan(Context context, @DrawableRes int resourceId, float minLineHeightDp) {
        super(context, resourceId);
        this.mMinLineHeight = (int) ViewUtil.convertDpToPixel(minLineHeightDp, context);
    }

    /**
     * Drawable held weakly and reloaded through getDrawable once it is collected.
     */
    private Drawable getCachedDrawable() {
        Drawable d = null;

        if (mDrawableRef != null) {
            d = mDrawableRef.get();
        }

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // For example, top 0, bottom 40px, minimum 60px and drawable bottom 20px give a translation of 30
        // - 10 = 20.
        int transY = top + Math.max((bottom - top) / 2, mMinLineHeight / 2) - b.getBounds().bottom / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
