/*
 * Shows a badge icon and, optionally, a circular progress ring drawn around it. While the ring is
 * on, padding of twice the stroke width shrinks the image inside the ring. onDraw then paints a
 * full base circle and a fill arc running clockwise from twelve o'clock. setBadge picks the ring
 * state from a badge's lock state and progress, then loads its icon.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.BadgeDecorator;
import com.solrolia.carabao.util.ImageLoader;
import com.solrolia.carabao.util.ViewUtil;

public class BadgeImageView extends ImageView {

  private int mBaseColor;
  private int mFillColor;
  private boolean mShowsProgressMeter;
  private float mBadgeProgress;
  /**
   * Stroke width. It starts as 2.5 dp and is turned into pixels in the constructor unless the
   * attribute overrides it.
   */
  private float mProgressWidth = 2.5f;
  private Paint mPaint = new Paint();
  private RectF mRectF = new RectF();
  private Drawable mPlaceholderDrawable;

  public BadgeImageView(Context context) {
    this(context, null);
  }

  public BadgeImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BadgeImageView, 0, 0);
    try {
      mProgressWidth = ta.getDimension(R.styleable.BadgeImageView_badgeProgressWidth, ViewUtil.convertDpToPixel(mProgressWidth, context));
      mPlaceholderDrawable = getResources().getDrawable(R.drawable.badge_placeholder);
      mBadgeProgress = ta.getFloat(R.styleable.BadgeImageView_badgeProgress, 0f);
      mBaseColor = ta.getColor(R.styleable.BadgeImageView_badgeProgressBaseColor, context.getResources().getColor(R.color.badge_image_view_base));
      mFillColor = ta.getColor(R.styleable.BadgeImageView_badgeProgressFillColor, context.getResources().getColor(R.color.solroliaBlue));
      mShowsProgressMeter = ta.getBoolean(R.styleable.BadgeImageView_badgeShowsProgress, true);
    } finally {
      ta.recycle();
    }

    invalidateInsets();
  }

  /**
   * A badge's own drawable wins. Without one, the icon is fetched from its URL with the
   * placeholder shown meanwhile, and a null badge just shows the placeholder.
   */
  public void loadBadgeIcon(Context context, BadgeDecorator badge) {
    if (badge != null) {
      Drawable drawable = badge.getIcon();

      if (drawable != null) {
        setImageDrawable(drawable);
      } else {
        ImageLoader
                .getInstance()
                .loadImageIntoView(context, this, badge.getIconUrl(), mPlaceholderDrawable);
      }
    } else {
      setImageDrawable(mPlaceholderDrawable);
    }
  }

  public void setBadgeProgress(float progress) {
    mBadgeProgress = progress;
    invalidate();
  }

  public void setBadgeProgressFillColor(int color) {
    mFillColor = color;
    invalidate();
  }

  public void setShowsProgressMeter(boolean showsProgressMeter) {
    mShowsProgressMeter = showsProgressMeter;
    // Padding depends on the ring, so the insets are updated before the redraw.
    invalidateInsets();
    invalidate();
  }

  public void setBadge(Context context, BadgeDecorator badge) {
    // A locked badge with any non-zero progress gets the ring in its own colour, with progress
    // clamped to at most 1. Unlocked badges and those at zero show no ring.
    if (!badge.isUnlocked() && badge.getProgress() != 0) {
      // locked with some progress
      //
      setShowsProgressMeter(true);
      setBadgeProgressFillColor(badge.getColor());
      setBadgeProgress(Math.min(badge.getProgress(), 1));
    } else {
      // unlocked or no progress
      //
      setShowsProgressMeter(false);
    }  // end if

    loadBadgeIcon(context, badge);

  }

  private void invalidateInsets() {
    if (mShowsProgressMeter) {
      int padding = (int) (mProgressWidth * 2);
      setPadding(padding, padding, padding, padding);
    } else {
      // just reset
      //
      setPadding(0, 0, 0, 0);
    }
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);

    if (mShowsProgressMeter) {
      drawBadgeProgress(canvas);
    }
  }

  private void drawBadgeProgress(@NonNull Canvas canvas) {
    // One paint is shared across draws and both arcs, so it is reset and configured again each
    // time.
    mPaint.reset();
    mPaint.setAntiAlias(true);
    mPaint.setStrokeWidth(mProgressWidth);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStyle(Paint.Style.STROKE);

    float progress = mBadgeProgress * 100f;
    float xpos = getWidth() / 2;
    float ypos = getHeight() / 2;
    // The radius is half the smaller side minus half the stroke, so the stroke stays inside the
    // view. In a 100 by 80 view with a 4 px stroke, the radius is 40 - 2 = 38.
    float radius = xpos < ypos ? xpos - mProgressWidth / 2 : ypos - mProgressWidth / 2;
    mRectF.set(xpos - radius, ypos - radius, xpos + radius, ypos + radius);

    mPaint.setColor(mBaseColor);
    canvas.drawArc(mRectF, -90, 360, false, mPaint);

    mPaint.setColor(mFillColor);
    // Progress is scaled up by 100 and back down, so the sweep is mBadgeProgress times 360; 0.25
    // sweeps 90 degrees from the top.
    float angle = (progress / 100) * 360;
    canvas.drawArc(mRectF, -90, angle, false, mPaint);
  }

}
