/*
 * Swipe-to-refresh layout that decides whether a pull may start by checking a descendant named by
 * the refreshTarget attribute instead of the default child, and that can block pulls entirely.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.solrolia.carabao.R;

public class PullToRefreshLayout extends SwipeRefreshLayout {

  private                View             mTarget;
  private                boolean          mDisallowSwipe;
  private                int              mTargetId;

  public PullToRefreshLayout(Context context) {
    this(context, null);
  }

  public PullToRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyStyles(context, attrs);
  }

  private void applyStyles(Context context, AttributeSet attrs){
    setColorSchemeResources(
      android.R.color.holo_blue_bright,
      android.R.color.holo_green_light,
      android.R.color.holo_orange_light,
      android.R.color.holo_red_light
    );
    TypedArray ta = context.getTheme().obtainStyledAttributes(
      attrs, R.styleable.PullToRefreshLayout, 0, 0);
    try {
      // 0 when unset, which disables the target lookup.
      mTargetId = ta.getResourceId(R.styleable.PullToRefreshLayout_refreshTarget, 0);
      ensureTarget();
    } finally {
      ta.recycle();
    }
  }

  /**
   * Searches only while an id is set and no target has been found; children may not exist yet
   * during construction, so canChildScrollUp retries.
   */
  private void ensureTarget(){
    if(mTarget == null && mTargetId != 0){
      mTarget = findViewById(mTargetId);
    }
  }

  @Override
  public boolean canChildScrollUp() {
    if(mDisallowSwipe){ return true; }
    if(mTarget == null){ ensureTarget(); }
    if(mTarget == null){ return super.canChildScrollUp(); }
    // A negative direction asks whether the target can still scroll toward its top; while it can,
    // the pull scrolls it instead of refreshing.
    return ViewCompat.canScrollVertically(mTarget, -1);
  }

  /**
   * True makes canChildScrollUp report true, so no refresh starts until cleared.
   */
  public void requestDisallowSwipe(boolean disallow){
     mDisallowSwipe = disallow;
  }
}
