package com.solrolia.carabao.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * An image span class that will be vertically centered with the text relative to the line height.
 */
public class CenteredImageSpan extends ImageSpan {
	/**
	 * Held weakly so the drawable can be collected; getCachedDrawable reloads it via getDrawable
	 * when the reference is cleared.
	 */
	private WeakReference<Drawable> mDrawableRef;

	public CenteredImageSpan(Context context, int resourceId){
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt){
		// get the cached drawable or retrieve it
		final Rect bounds = getCachedDrawable().getBounds();
		if (fontMetricsInt != null){
			// calculate the negative height above the top of the row
			fontMetricsInt.ascent = -(bounds.bottom / 2);
			// calculate positive descent
			fontMetricsInt.descent = bounds.bottom / 2;

			fontMetricsInt.top = fontMetricsInt.ascent;
			fontMetricsInt.bottom = fontMetricsInt.descent;
		}

		// Uses the right edge as the width, which equals the width only when the left bound is 0.
		return bounds.right;
	}

	private Drawable getCachedDrawable(){
		WeakReference<Drawable> reference = mDrawableRef;
		Drawable drawable = null;
		if (reference != null){
			drawable = reference.get();
		}
		if (drawable == null){
			drawable = getDrawable();
			mDrawableRef = new WeakReference<>(drawable);
		}
		return drawable;
	}
}
