package com.solrolia.carabao.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A drawable runnable that will cycle through a list of drawables on an {@link ImageView}, crossfading between them.
 *
 */
public class CrossfadingDrawableRunnable implements Runnable {
	private final List<Drawable> mDrawables;
	private final long mCrossfadeDelayMilis;
	private boolean mCrossfading = false;
	private int mCrossfadeIndex;
	private WeakReference<ImageView> mImageView = new WeakReference<>(null);

	public CrossfadingDrawableRunnable(List<Drawable> drawables, long crossfadeDelayMilis){
		mDrawables = drawables;
		mCrossfadeDelayMilis = crossfadeDelayMilis;
	}

	@Override
	public void run(){
		// make sure it is safe to run the crossfade
		if (!mCrossfading){
			// Stops a callback that was already queued when stopCrossfading ran.
			return;
		}

		// increment the cycle
		ImageView imageView = mImageView.get();
		int nextIndex;
		// Wraps to the first drawable. With one drawable it fades into itself; with an empty list
		// get() throws.
		if (mCrossfadeIndex + 1 < mDrawables.size()){
			nextIndex = mCrossfadeIndex + 1;
		} else {
			nextIndex = 0;
		}
		TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
			mDrawables.get(mCrossfadeIndex),
			mDrawables.get(nextIndex)
		});
		// If the view has been collected, nothing is reposted and the cycle ends.
		if (imageView != null){
			imageView.setImageDrawable(transitionDrawable);
			// The fade is fixed at 1000 ms regardless of the delay, so a shorter delay starts the
			// next fade before the current one finishes.
			transitionDrawable.startTransition(1000);
			if (mCrossfading) {
				imageView.postDelayed(this, mCrossfadeDelayMilis);
			}
		}
		mCrossfadeIndex = nextIndex;
	}

	/** Begins the crossfade. This method should be called before it is ever posted to any view. */
	public void beginCrossfading(ImageView imageView){
		mCrossfading = true;
		mImageView = new WeakReference<>(imageView);
		// Each call posts another callback, so calling this twice without stopping runs two
		// interleaved chains.
		imageView.postDelayed(this, mCrossfadeDelayMilis);
	}

	/**
	 * Stops crossfades for successive runnables.
	 *
	 */
	public void stopCrossfading(){
		mCrossfading = false;
		ImageView imageView = mImageView.get();
		if (imageView != null){
			imageView.removeCallbacks(this);
		}
	}
}
