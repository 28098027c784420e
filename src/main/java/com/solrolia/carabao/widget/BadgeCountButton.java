/*
 * Inflates a title, a count badge and a progress bar into itself, fills them from XML attributes,
 * and shows a count capped at 99. setCount and every changed layout post a repositioning pass that
 * sets the badge's right margin from the button's width and hides the badge when the count is
 * zero. setLoading toggles clickability and the spinner.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.ViewUtil;

public class BadgeCountButton extends RelativeLayout {

  @InjectView(R.id.badge_count_title) TextView titleView;
  @InjectView(R.id.badge_count_badge) TextView countView;
  @InjectView(R.id.badge_count_progress) ProgressBar progressBar;

  private int mCount;

  public BadgeCountButton(Context context) {
    this(context, null);
  }

  public BadgeCountButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_badge_count_button, this, true);
    // Binding must follow inflation and come before applyStyles and setCount, which both read the
    // bound views.
    ButterKnife.inject(this);
    applyStyles(context, attrs);
    setCount(0);
  }

  private void applyStyles(Context context, AttributeSet attrs) {
    TypedArray ta = context.getTheme()
        .obtainStyledAttributes(attrs, R.styleable.BadgeCountButton, 0, 0);
    try {
      // The finally block recycles the array even if a read throws.
      Drawable drawable = ta.getDrawable(R.styleable.BadgeCountButton_countTitleDrawable);
      titleView.setText(ta.getString(R.styleable.BadgeCountButton_countTitleText));
      titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
      countView.setBackground(ta.getDrawable(R.styleable.BadgeCountButton_countBackground));
    } finally {
      ta.recycle();
    }
  }

  /**
   * Counts of 100 or more show as 99. Zero or negative counts keep the old badge text but set
   * mCount to 0, so the badge is hidden. The description uses the raw count, so 150 reads as title
   * (150) while the badge shows 99.
   */
  public void setCount(int count) {
    if (count > 0) {
      mCount = count < 100 ? count : 99;
      countView.setText(Integer.toString(mCount));
    } else {
      mCount = 0;
    }

    // a11y
    //
    setContentDescription(String.format("%s (%d)", titleView.getText(), count));

    // Posted so the pass runs after layout, when widths are known.
    post(repositionCountRunnable);
  }

  public void setLoading(final boolean loading) {
    // Clickability changes at once; the spinner and the dimmed title follow on a later message
    // loop turn.
    setClickable(!loading);
    post(new Runnable() {
      @Override
      public void run() {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        titleView.setAlpha(loading ? 0.65f : 1f);
      }
    });
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    titleView.setEnabled(enabled);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (changed) {
      post(repositionCountRunnable);
    }
  }

  private final Runnable repositionCountRunnable = new Runnable() {
    @Override
    public void run() {
      repositionCountView();
    }
  };

  private void repositionCountView() {
    int width = getWidth();
    // An unmeasured badge has width 0, so 18 px is the floor.
    int badgeWidth = Math.max(countView.getWidth(), 18);

    // reposition
    //
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countView.getLayoutParams();
    // For a 200 px wide button, a 24 px badge and 3 dp as 6 px, the margin is 100 - 24 - 6 = 70
    // px.
    params.rightMargin = width / 2 - badgeWidth - (int) ViewUtil.convertDpToPixel(3f);
    countView.setLayoutParams(params);

    // hide if needed
    //
    countView.setVisibility(mCount > 0 ? VISIBLE : INVISIBLE);
  }
}
