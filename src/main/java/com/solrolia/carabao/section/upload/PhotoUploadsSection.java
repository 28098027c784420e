/*
 * Shows the progress of the first photo upload in a controller's queue as a sticky list row, and
 * hides the row when the queue is empty. configureView reads that upload, sets the thumbnail and
 * progress at once, and posts configureViewState to the container so that visibility and texts are
 * set on a later turn of the UI thread. Both routes share one decorator, and each calls setModel
 * before reading from it. The thumbnail drawable is cached by path. Retry and cancel taps queue an
 * UploadPhotosJob or a CancelPhotoUploadJob for the same first upload on the JobProvider
 * singleton.
 */
package com.solrolia.carabao.section.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.PhotoUploadsController;
import com.solrolia.carabao.decorator.PhotoUploadDecorator;
import com.solrolia.carabao.job.CancelPhotoUploadJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.UploadPhotosJob;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.section.core.StickySection;

import java.io.File;

public class PhotoUploadsSection extends StickySection {

    private final PhotoUploadsController mController;
    private final PhotoUploadDecorator mDecorator;

    @InjectView(R.id.list_item_photo_upload) ViewGroup containerView;
    @InjectView(R.id.photo_upload_thumbnail) ImageView thumbnailView;
    @InjectView(R.id.photo_upload_title_container) ViewGroup titleContainer;
    @InjectView(R.id.photo_upload_title) TextView titleView;
    @InjectView(R.id.photo_upload_counter) TextView counterView;
    @InjectView(R.id.photo_upload_progress) ProgressBar progressBar;
    @InjectView(R.id.photo_upload_error_title) TextView errorView;
    @InjectView(R.id.photo_upload_buttons_container) ViewGroup buttonsContainerView;

    @InjectView(R.id.photo_upload_retry) ImageButton retryButton;
    @InjectView(R.id.photo_upload_cancel) ImageButton cancelButton;

    /**
     * Holds the last thumbnail loaded and the path it came from, so configureThumbnail can skip
     * decoding again. Both are cleared while an upload is still creating, so the next real path
     * forces a fresh load.
     */
    private Drawable mCurrentThumbnail;
    private String mCurrentThumbnailName;

    public PhotoUploadsSection(Context context, PhotoUploadsController controller) {
        this(context, controller, new PhotoUploadDecorator(context));
    }

    public PhotoUploadsSection(Context context, PhotoUploadsController controller,
                               PhotoUploadDecorator decorator) {
        // The row height comes from the photo_upload_height dimension, converted to whole pixels.
        super(context, R.layout.list_item_photo_upload,
                context.getResources().getDimensionPixelSize(R.dimen.photo_upload_height));

        mController = controller;
        mDecorator = decorator;
    }

    /**
     * The controller's first element counts as the active upload. Returns null when there is no
     * controller or the controller is empty.
     */
    public PhotoUpload getActiveUpload() {
        if (mController != null && mController.size() > 0) {
            return mController.get(0);
        }

        return null;
    }

    private UploadPhotosJob buildRetryUploadJob(PhotoUpload upload) {
        return new UploadPhotosJob(upload);
    }

    /**
     * With a null controller this returns false, so the row stays visible; only a controller that
     * exists and is empty hides it.
     */
    @Override public boolean isHidden() {
        return mController != null && mController.size() == 0;
    }

    @Override public void configureView() {
        final PhotoUpload upload = getActiveUpload();
        String status = (upload != null) ? upload.getStatus() : null;

        if (upload != null && containerView != null) {

            // The runnable runs after this method returns, once the container's queue reaches it.
            // It captures this same upload object, even if the controller's contents change in the
            // meantime.
            containerView.post(new Runnable() {
                @Override public void run() {
                    configureViewState(upload);
                }
            });

            // No thumbnail exists yet while an upload is creating, so a placeholder is shown and
            // the cache is emptied. The progress value is left alone because configureViewState
            // makes the bar indeterminate in this state.
            if (status.equals("creating")) {
                // Yuck, thumbnails not done yet!

                final Drawable drawable = mContext.getResources().getDrawable(R.drawable
                        .avatar_placeholder_thumbnail);

                thumbnailView.setImageDrawable(drawable);
                //noinspection ConstantConditions
                mCurrentThumbnail = null;
                mCurrentThumbnailName = null;
            } else {
                mDecorator.setModel(upload);
                configureThumbnail(mDecorator.getThumbnailPath());
                // The decorator's progress fraction is scaled by 100 and rounded, so 0.456 becomes
                // Math.round(45.6) = 46.
                progressBar.setProgress(Math.round(100f * mDecorator.getProgress().floatValue()));
            }
        }
    }

    /**
     * Decides which widgets show from the decorator's status. "creating" shows an indeterminate
     * bar and an empty counter. "uploading" and "uploaded" show a determinate bar and a counter.
     * Any other status hides the title and bar and shows the error text and the retry button.
     * Cancel stays visible in all three branches.
     */
    private void configureViewState(PhotoUpload upload) {
        mDecorator.setModel(upload);
        String status = mDecorator.getStatus();

        switch (status) {
            case "creating":
                titleContainer.setVisibility(View.VISIBLE);
                titleView.setText(mDecorator.getPreparingTitle());
                counterView.setText("");

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);

                errorView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                break;

            case "uploading":
            case "uploaded":
                titleContainer.setVisibility(View.VISIBLE);
                titleView.setText(mDecorator.getUploadingTitle());
                counterView.setText(mDecorator.getCounterTitle());

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(false);

                errorView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                break;

            default:
                titleContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                errorView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                // Force a relayout so the container picks up its new height
                containerView.requestLayout();
        }
    }

    /**
     * A null path leaves whatever image is already shown.
     */
    private void configureThumbnail(String thumbnailPath) {
        if (thumbnailPath == null) {
            return;
        }

        if (mCurrentThumbnail == null || mCurrentThumbnailName == null ||
                !mCurrentThumbnailName.equals(thumbnailPath)) {
            // The name is resolved inside the app's private files directory and then decoded. If
            // decoding yields null, the cache check sees a null drawable and tries again on the
            // next configure.
            final File thumbnailFile = mContext.getFileStreamPath(thumbnailPath);
            mCurrentThumbnail = Drawable.createFromPath(thumbnailFile.getAbsolutePath());
            mCurrentThumbnailName = thumbnailPath;
            thumbnailView.setImageDrawable(mCurrentThumbnail);
        }
    }

    /**
     * Works on whatever upload is first when the tap happens. With no active upload the tap does
     * nothing.
     */
    @OnClick(R.id.photo_upload_retry) public void onRetryClick() {
        PhotoUpload upload = getActiveUpload();
        if (upload != null) {
            UploadPhotosJob job = buildRetryUploadJob(upload);
            JobProvider.getInstance().addJob(job);
        }
    }

    @OnClick(R.id.photo_upload_cancel) public void onCancelClick() {
        PhotoUpload upload = getActiveUpload();
        if (upload != null) {
            // Cancelling goes through the job queue too, the same way a retry does.
            CancelPhotoUploadJob job = new CancelPhotoUploadJob(upload);
            JobProvider.getInstance().addJob(job);
        }
    }

}
