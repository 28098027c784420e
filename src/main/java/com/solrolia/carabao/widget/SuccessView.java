/*
 * Shows a title and message inside a contents container that can animate in and out. Both
 * animations are loaded through the activity given to setActivity, which is held weakly. Without a
 * live activity no animation runs, and startAnimationOut then calls its listener's onAnimationEnd
 * directly, so the caller's follow-up still happens.
 */
package com.solrolia.carabao.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;

import java.lang.ref.WeakReference;

public class SuccessView extends FrameLayout {

    /**
     * A weak reference keeps this view from holding the activity alive. It is null until
     * setActivity is called.
     */
    private WeakReference<Activity> activity;

    @InjectView(R.id.success_view_contents)
    ViewGroup contentsView;
    @InjectView(R.id.success_view_title)
    TextView titleView;
    @InjectView(R.id.success_view_message)
    TextView messageView;

    public SuccessView(Context context) {
        this(context, null);
    }

    public SuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_success_view, this, true);
        ButterKnife.inject(this);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null both before setActivity and after the activity has been collected.
     */
    public Activity getActivity() {
        return (activity != null) ? activity.get() : null;
    }

    public void startAnimationIn() {
        final Animation animation = getInAnimation();
        if (animation != null) {
            contentsView.startAnimation(animation);
        }
    }

    /**
     * When the animation loads, the listener receives all of its callbacks. Otherwise only
     * onAnimationEnd is called, with a null animation, and a null listener is skipped.
     */
    public void startAnimationOut(final Animation.AnimationListener endCallback) {
        // load the out animation
        final Animation animation = getOutAnimation();
        if (animation != null) {
            animation.setAnimationListener(endCallback);
            contentsView.startAnimation(animation);
        }
        else if (endCallback != null) {
            endCallback.onAnimationEnd(null);
        }
    }

    /**
     * Loads a new animation on each call, or returns null when there is no activity, in which case
     * startAnimationIn does nothing.
     */
    private Animation getInAnimation() {
        // load the in animation
        Animation inAnimation = null;
        final Activity activity = getActivity();
        if (activity != null) {
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.success_in_animation);
        }

        return inAnimation;
    }

    private Animation getOutAnimation() {
        // load the out animation
        Animation outAnimation = null;
        final Activity activity = getActivity();
        if (activity != null) {
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.success_out_animation);
        }

        return outAnimation;
    }

}
