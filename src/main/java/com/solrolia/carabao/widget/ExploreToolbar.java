package com.solrolia.carabao.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolia.carabao.R;

/**
 * Search bar of the explore screens. Collapsed, it shows the current query (or the default title)
 * over the location; a tap asks to open the search. Expanded, it shows the query and location
 * fields and a cancel button. Opening, cancelling and the keyboard's search key are reported to
 * the OnSearchOpenedListener, which decides what happens.
 */
public class ExploreToolbar extends LinearLayout {

    public EditText queryField;
    public EditText locationField;

    private final View mSummaryView;
    private final TextView mTitleView;
    private final TextView mSubtitleView;
    private final View mFieldsView;
    private CharSequence mDefaultTitle;
    private OnSearchOpenedListener mOpenedListener;

    public ExploreToolbar(Context context) {
        this(context, null);
    }

    public ExploreToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.color.solroliaBlue);
        }
        LayoutInflater.from(context).inflate(R.layout.view_explore_toolbar, this, true);

        mSummaryView = findViewById(R.id.explore_toolbar_summary);
        mTitleView = (TextView) findViewById(R.id.explore_toolbar_title);
        mSubtitleView = (TextView) findViewById(R.id.explore_toolbar_subtitle);
        mFieldsView = findViewById(R.id.explore_toolbar_fields);
        queryField = (EditText) findViewById(R.id.explore_toolbar_query);
        locationField = (EditText) findViewById(R.id.explore_toolbar_location);
        mDefaultTitle = queryField.getHint();

        mSummaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenedListener != null) {
                    mOpenedListener.onSearchOpened(ExploreToolbar.this);
                }
            }
        });
        findViewById(R.id.explore_toolbar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenedListener != null) {
                    mOpenedListener.onSearchCanceled(ExploreToolbar.this);
                }
            }
        });
        TextView.OnEditorActionListener enterListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter key arrives twice (down and up); only the down counts.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (mOpenedListener != null) {
                    mOpenedListener.onSearchPressedEnter(ExploreToolbar.this);
                }
                return true;
            }
        };
        queryField.setOnEditorActionListener(enterListener);
        locationField.setOnEditorActionListener(enterListener);

        updateSummary();
    }

    public void setOpenedListener(OnSearchOpenedListener listener) {
        mOpenedListener = listener;
    }

    /**
     * Shown collapsed while there is no query.
     */
    public void setDefaultTitle(CharSequence title) {
        mDefaultTitle = title;
        updateSummary();
    }

    /**
     * Puts the values in the fields and in the collapsed summary. Null clears a field.
     */
    public void setQueryAndLocation(String query, String location) {
        queryField.setText(query);
        locationField.setText(location);
        updateSummary();
    }

    /**
     * The text an empty location field shows, which stands for the user's current location.
     */
    public CharSequence getLocationFieldHint() {
        return locationField.getHint();
    }

    /**
     * Expanded shows the fields instead of the summary; animated fades the new content in.
     */
    public void setExpanded(boolean expanded, boolean animated) {
        View shown = expanded ? mFieldsView : mSummaryView;
        View hidden = expanded ? mSummaryView : mFieldsView;
        hidden.setVisibility(GONE);
        shown.setVisibility(VISIBLE);
        if (animated) {
            shown.setAlpha(0f);
            shown.animate().alpha(1f).setDuration(200).start();
        } else {
            shown.setAlpha(1f);
        }
    }

    private void updateSummary() {
        String query = queryField.getText().toString();
        String location = locationField.getText().toString();
        mTitleView.setText(TextUtils.isEmpty(query) ? mDefaultTitle : query);
        mSubtitleView.setText(TextUtils.isEmpty(location) ? getLocationFieldHint() : location);
    }

    public interface OnSearchOpenedListener {
        void onSearchOpened(ExploreToolbar toolbar);

        void onSearchCanceled(ExploreToolbar toolbar);

        void onSearchPressedEnter(ExploreToolbar toolbar);
    }
}
