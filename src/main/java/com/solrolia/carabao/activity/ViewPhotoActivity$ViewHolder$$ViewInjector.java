/*
 * Binds one photo page's views into a ViewPhotoActivity.ViewHolder and wires its retry button. All
 * three views are required, so inject fails if the page layout lacks any of them, and reset nulls
 * the fields again.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

import uk.co.senab.photoview.PhotoView;

@SuppressWarnings("all")
public class ViewPhotoActivity$ViewHolder$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final ViewPhotoActivity.ViewHolder target, Object source) {

        target.photoView = (PhotoView) finder.findRequiredView(source, R.id.photo_view, "field 'photoView'");
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.photo_loading_indicator,
                "field 'progressBar'");

        // The retry button is stored and given a debouncing click listener. The listener drops
        // rapid repeat taps before calling onRetryClick, which reloads the same URL.
        View view = finder.findRequiredView(source, R.id.photo_retry_button, "field 'retryButton' and method 'onRetryClick'");
        target.retryButton = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRetryClick();
            }
        });
    }

    public static void reset(ViewPhotoActivity.ViewHolder target) {
        target.photoView = null;
        target.progressBar = null;
        target.retryButton = null;
    }
}
