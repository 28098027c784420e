/*
 * A frame layout that inflates its own progress-bar-and-title layout into itself, binds the two
 * child views, applies the loadingTitle attribute and tints the spinner. setTitle shows the title
 * only when it has text and otherwise removes it from the layout.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;

/**
 * View to indicate loading activity.
 */
public class LoadingView extends FrameLayout {

    
    //* View's
    
    @InjectView(R.id.loading_progress_bar)
    ProgressBar progressBar;

    /**
     * Both fields are package-visible so the injector class can assign them.
     */
    @InjectView(R.id.loading_title)
    TextView titleView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_loading_view, this, true);
        // Injection must come after inflation, because the child views have to exist. It must also
        // come before applyStyle, which uses both fields.
        ButterKnife.inject(this);
        applyStyle(context, attrs);
    }

    
    //* Private
    

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        // The finally block recycles the TypedArray even if the title or tint step throws.
        try {
            setTitle(a.getString(R.styleable.LoadingView_loadingTitle));
            int greyColor = context.getResources().getColor(R.color.loading_progress);
            // SRC_IN keeps the spinner's shape but replaces its colour with the loading_progress
            // colour.
            progressBar.getIndeterminateDrawable().setColorFilter(greyColor, PorterDuff.Mode.SRC_IN);
        } finally {
            a.recycle();
        }
    }

    
    //* Actions
    

    public void setTitle(String title) {
        // A null or empty title sets GONE, so the title takes no space and only the progress bar
        // shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
