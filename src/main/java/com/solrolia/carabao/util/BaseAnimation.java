package com.solrolia.carabao.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A base animation that can do something before and after being animated.
 */
public abstract class BaseAnimation extends Animation {
	/**
	 * Guards after() so it runs once per instance; it is never reset, so reusing this animation
	 * will not call after() again.
	 */
	private boolean mFinished = false;

	/**
	 * Creates a new animation. The following attributes will be set to their default values by this constructor:
	 * {@link #setDuration(long)}
	 */
	public BaseAnimation(){
	}

	/**
	 * Creates a new animation with a set duration.
	 *
	 * @param durationMillis The amount of time in milliseconds for which the animation should run.
	 */
	public BaseAnimation(long durationMillis){
		setDuration(durationMillis);
	}

	/**
	 * Sets the view's alpha based on a relative percentage.
	 * @param view The view to set the alpha for.
	 * @param percentage The relative alpha (0.0 to 1.0)
	 * @param fadingIn True if the view is fading in. False if it is fading out.
	 */
	protected void applyInterpolatedAlpha(View view, float percentage, boolean fadingIn){
		float alpha;
		if (fadingIn){
			// Fading in uses the percentage directly; fading out inverts it, so 0.25 gives alpha
			// 0.75.
			alpha = (float)(1.0 * percentage);
		} else {
			alpha = (float)(1.0 - 1.0 * percentage);
		}
		view.setAlpha(alpha);
	}

	/**
	 * Animates before the animation begins. This method is called only once.
	 */
	protected abstract void before();

	/**
	 * Animates the animation view based on the percentage of the animation that has elapsed.
	 * @param interpolatedTime The interpolated time value in the range [0..1].
	 */
	protected abstract void animate(float interpolatedTime);

	/**
	 * Animates after the animation has ended. This method is called only once.
	 */
	protected abstract void after();

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight){
		super.initialize(width, height, parentWidth, parentHeight);
		// Runs on every initialize() call, not just the first, if the animation is initialized
		// again.
		before();
	}

	@Override
	protected final void applyTransformation(float time, Transformation t){
		animate(time);
		// Exact float compare: after() fires only if the interpolated time reaches exactly 1.0, so
		// an interpolator that ends elsewhere never triggers it.
		if (time == 1.0f && !mFinished){
			after();
			mFinished = true;
		}
	}
}
