/*
 * Shows an alert title and message inside a frame whose contents container plays an in or out
 * animation. Animations are loaded through the activity passed to setActivity, which is held
 * weakly so the view does not keep it alive. With no activity, or once it is gone, no animation
 * runs. In that case startAnimationOut still signals completion by calling its listener at once.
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

/**
 * This shows the contents of an alert, a title and a message, with in and out animations.
 */
public class AlertView extends FrameLayout
{
    /**
     * Stays null until setActivity is called; getActivity treats that the same as a cleared
     * reference.
     */
    private WeakReference<Activity> activity;

    @InjectView(R.id.alert_view_contents) ViewGroup contentsView;
    @InjectView(R.id.alert_view_title) TextView titleView;
    @InjectView(R.id.alert_view_message) TextView messageView;


    public AlertView(Context context)
    {
        this(context, null);
    }

    public AlertView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_alert_view, this, true);
        ButterKnife.inject(this);
    }

    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message)
    {
        messageView.setText(message);
    }

    public void setActivity(Activity activity)
    {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity()
    {
        return activity != null ? activity.get() : null;
    }

    public void startAnimationIn()
    {
        Animation animation = getInAnimation();
        if (animation != null)
        {
            // Only the contents container animates, not the frame itself.
            contentsView.startAnimation(animation);
        }
    }

    public void startAnimationOut(Animation.AnimationListener listener)
    {
        Animation animation = getOutAnimation();
        if (animation != null)
        {
            animation.setAnimationListener(listener);
            contentsView.startAnimation(animation);
        }
        else if (listener != null)
        {
            // Without an animation, the end callback fires right away with a null Animation.
            // Callers that act on the end, such as removing the alert, still run, but their
            // listener must accept null here.
            listener.onAnimationEnd(null);
        }
    }

    /**
     * Returns null when no activity is available, which both start methods take to mean no
     * animation.
     */
    private Animation getInAnimation()
    {
        Animation animation = null;
        Activity activity = getActivity();
        if (activity != null)
        {
            animation = AnimationUtils.loadAnimation(activity, R.anim.alert_in_animation);
        }
        return animation;
    }

    private Animation getOutAnimation()
    {
        Animation animation = null;
        Activity activity = getActivity();
        if (activity != null)
        {
            animation = AnimationUtils.loadAnimation(activity, R.anim.alert_out_animation);
        }
        return animation;
    }
}
