/*
 * Single statistic made of a value text and a label text inflated from a layout. The constructor
 * binds both views, then applies the statColor and statLabel attributes and starts the value at
 * "0". setStatValue later replaces the value and sets the content description to the value
 * followed by the label.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;

public class UserStatView extends RelativeLayout {

    /**
     * Package visible; UserProfileStatsView reads this view's text and resizes it directly.
     */
    @InjectView(R.id.user_stat_value)
    TextView valueView;
    @InjectView(R.id.user_stat_label)
    TextView labelView;

    public UserStatView(Context context) {
        this(context, null);
    }

    public UserStatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_user_stat, this, true);

        // use butterknife for control injection
        ButterKnife.inject(this);

        // handle styles
        applyStyles(context, attrs);
    }

    private void applyStyles(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UserStatView, 0, 0);
        try {
            valueView.setText("0");
            // Without statColor the color is 0, which is fully transparent.
            valueView.setTextColor(a.getColor(R.styleable.UserStatView_statColor, 0));
            labelView.setText(a.getString(R.styleable.UserStatView_statLabel));
        }
        finally {
            a.recycle();
        }
    }

    public void setStatValue(String value) {
        valueView.setText(value);
        // Example: the value "12" with the label "Reviews" gives the description "12 Reviews".
        setContentDescription(String.format("%s %s", value, labelView.getText().toString()));
    }
}
