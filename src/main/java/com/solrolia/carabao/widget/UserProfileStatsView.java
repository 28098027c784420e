/*
 * Row of four stat views whose value texts always share one size. After each measure pass it
 * starts at 21 dp and steps the size down by 2 px until each value fits its own view's width minus
 * padding. Because the size carries from one view to the next, one long value shrinks all the
 * others.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectViews;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.ViewUtil;

import java.util.List;

public class UserProfileStatsView extends LinearLayout {

    /**
     * This is both the starting size and the largest size. onMeasure converts it to pixels and
     * truncates it to a whole number.
     */
    private static final int TARGET_STAT_VALUE_SIZE = 21; // dp

    /**
     * A single Paint reused for text measurement across measure passes.
     */
    private final Paint mMeasurePaint = new Paint();

    @InjectViews({
        R.id.user_profile_stat_reviews,
        R.id.user_profile_stat_badges,
        R.id.user_profile_stat_followers,
        R.id.user_profile_stat_sources
    })
    List<UserStatView> statViews;

    public UserProfileStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_user_profile_stats, this, true);
        ButterKnife.inject(this);
    }

    public UserProfileStatsView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // get the needed text size for the biggest value
        final float targetStatValueSize = (int) ViewUtil.convertDpToPixel(TARGET_STAT_VALUE_SIZE);
        float finalStatValueSize = targetStatValueSize;
        for (UserStatView view : statViews) {
            final TextView valueView = view.valueView;
            final String stateValue = valueView.getText().toString();
            // getWidth reflects the previous layout, so on the first measure it is 0 and the
            // shrink loop is skipped for that view.
            final int maxSize = valueView.getWidth() - valueView.getPaddingLeft() - valueView.getPaddingRight();
            mMeasurePaint.setTypeface(valueView.getTypeface());
            // Each view starts at the size the earlier views left, so if one value stops at 38 px
            // the next is tried from 38 px.
            mMeasurePaint.setTextSize(finalStatValueSize);
            float statValueSize = mMeasurePaint.measureText(stateValue);

            // reduce text size until it fits within the bounds, or the smallest size is reached
            while (statValueSize > maxSize && finalStatValueSize > 0 && maxSize > 0) {
                mMeasurePaint.setTextSize(finalStatValueSize -= 2);
                statValueSize = mMeasurePaint.measureText(stateValue);
            }

            // get the min against the target size
            finalStatValueSize = Math.min(targetStatValueSize, finalStatValueSize);
        }

        // use the final text size on all the values
        for (UserStatView view : statViews) {
            // The size is in pixels, the same unit used for measuring.
            view.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalStatValueSize);
        }
    }
}
