/*
 * Collects the photos a user picks or shoots for a review. Each photo built by the base class's
 * create job is added to an in-memory list, which callers can read, replace or trim. Removing or
 * discarding photos queues a cancel job for each one through destroyPhoto. Created photos are
 * forced square, with a thumbnail sized from a dimension resource.
 */
package com.solrolia.carabao.controller;

import android.content.Context;
import android.net.Uri;

import com.solrolia.carabao.R;
import com.solrolia.carabao.job.CreatePhotoJob;
import com.solrolia.carabao.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * This photo controller will create multiple, temporary `Photo` objects.
 */
public class AddReviewPhotoController extends ChoosePhotoController {
    public static final String TAG = "com.solrolia.carabao.controllers.AddReviewPhotoController";

    private List<Photo> mChosenPhotos = new ArrayList<>();

    public List<Photo> getChosenPhotos() {
        return mChosenPhotos;
    }

    public void setChosenPhotos(List<Photo> photos) {
        this.mChosenPhotos = photos;
    }

    /**
     * An out-of-range position throws from List.get before the null check runs. The null check
     * only skips entries that are null in the list.
     */
    public void removePhotoAtPosition(int position) {
        Photo photo = mChosenPhotos.get(position);
        if (photo != null) {
            mChosenPhotos.remove(position);
            destroyPhoto(photo);
        }
    }

    /**
     * Queues a cancel job for every photo but does not clear the list, so the photos are still
     * listed afterwards.
     */
    public void destroyChosenPhotos() {
        for (Photo photo : mChosenPhotos) {
            destroyPhoto(photo);
        }
    }

    @Override
    protected CreatePhotoJob buildCreatePhotoJob(Context context, Uri uri) {
        int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.photo_upload_thumbnail_size);

        CreatePhotoJob job = new CreatePhotoJob(uri);
        job.setForceSquare(true);
        job.setThumbnailSize(thumbnailSize, thumbnailSize);
        return job;
    }

    @Override
    protected void onPhotoCreated(Photo photo) {
        mChosenPhotos.add(photo);
    }
}
