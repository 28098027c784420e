/*
 * Connects a PhotoUploadsSection to its row layout. inject looks up each required view by resource
 * id through the ButterKnife finder and stores it in the section's package-visible fields. It also
 * attaches click listeners to the retry and cancel buttons that call back into the section. reset
 * sets the same ten fields back to null. inject has to run before the section reads any of those
 * fields.
 */
package com.solrolia.carabao.section.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

/**
 * Injects the views and click listeners of a {@link PhotoUploadsSection}.
 */
public class PhotoUploadsSection$$ViewInjector {
  /**
   * Each lookup gets a description naming the field, and the method where there is one, so a
   * failed lookup can say which binding is missing. Each cast assumes the layout uses that widget
   * type for the id.
   */
  public static void inject(final ButterKnife.Finder finder, final PhotoUploadsSection target, final Object source) {
    target.containerView = (ViewGroup) finder.findRequiredView(source, R.id.list_item_photo_upload, "field 'containerView'");
    target.thumbnailView = (ImageView) finder.findRequiredView(source, R.id.photo_upload_thumbnail, "field 'thumbnailView'");
    target.titleContainer = (ViewGroup) finder.findRequiredView(source, R.id.photo_upload_title_container, "field 'titleContainer'");
    target.titleView = (TextView) finder.findRequiredView(source, R.id.photo_upload_title, "field 'titleView'");
    target.counterView = (TextView) finder.findRequiredView(source, R.id.photo_upload_counter, "field 'counterView'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.photo_upload_progress, "field 'progressBar'");
    target.errorView = (TextView) finder.findRequiredView(source, R.id.photo_upload_error_title, "field 'errorView'");
    target.buttonsContainerView = (ViewGroup) finder.findRequiredView(source, R.id.photo_upload_buttons_container, "field 'buttonsContainerView'");
    View view;
    // The retry view is fetched once and used both as the field and as the click target, so the
    // stored button and the view that fires onRetryClick are the same view.
    view = finder.findRequiredView(source, R.id.photo_upload_retry, "field 'retryButton' and method 'onRetryClick'");
    target.retryButton = (ImageButton) view;
    // The debouncing listener ignores a second tap that comes right after the first, so a quick
    // double tap does not queue two jobs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRetryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.photo_upload_cancel, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelClick();
        }
      });
  }

  /**
   * Only the section's references are cleared; the click listeners stay on the views.
   */
  public static void reset(PhotoUploadsSection target) {
    target.containerView = null;
    target.thumbnailView = null;
    target.titleContainer = null;
    target.titleView = null;
    target.counterView = null;
    target.progressBar = null;
    target.errorView = null;
    target.buttonsContainerView = null;
    target.retryButton = null;
    target.cancelButton = null;
  }
}
