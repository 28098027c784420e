/*
 * Describes an upload of several photos for a progress view: fixed preparing and uploading titles,
 * the upload's status, a thumbnail and an overall progress. The photos are queried by their status
 * and progress fields rather than iterated.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.PhotoUpload;

public class PhotoUploadDecorator extends BaseDecorator<PhotoUpload> {
    public PhotoUploadDecorator(Context context) {
        super(context);
    }

    public PhotoUploadDecorator(Context context, PhotoUpload photoUload) {
        super(context, photoUload);
    }

    @Nullable
    private Photo getFirstPhotoWithStatus(String status) {
        return model.getPhotos().where().equalTo("status", status).findFirst();
    }

    public String getPreparingTitle() {
        return getString(R.string.photo_upload_preparing);
    }

    public String getUploadingTitle() {
        return getString(R.string.photo_upload_uploading);
    }

    public String getStatus() {
        return model.getStatus();
    }

    public String getThumbnailPath() {
        // Prefers the first photo still uploading, then the first failed one, and gives null when
        // neither exists.
        Photo uploading = getFirstPhotoWithStatus("uploading");
        if (uploading != null) {
            return uploading.getThumbnailPath();
        }
        Photo failed = getFirstPhotoWithStatus("failed");
        return failed != null ? failed.getThumbnailPath() : null;
    }

    public Float getProgress() {
        // Progress is the mean of all photos' progress values, e.g. 20, 60 and 100 average to 60.
        Double progress = model.getPhotos().where().average("progress");
        return (float) (double) progress;
    }

    public String getCounterTitle() {
        return "";
    }
}
