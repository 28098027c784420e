/*
 * Lets the user pick or shoot a new profile photo. The image is made into a square photo with a
 * fixed thumbnail size, queued for upload for the set user, and recorded as an analytics event.
 */
package com.solrolia.carabao.controller;

import android.content.Context;
import android.net.Uri;

import com.solrolia.carabao.R;
import com.solrolia.carabao.job.CreatePhotoJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.UploadPhotosJob;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.Analytics;

public class ChangeAvatarController extends ChoosePhotoController {
    public static final String TAG = "com.solrolia.carabao.controllers.ChangeAvatarController";

    private User mUser;

    public void setUser(User user) {
        this.mUser = user;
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
        // The upload job gets whatever user is set when the photo finishes creating, so setUser
        // has to come before that point.
        UploadPhotosJob job = new UploadPhotosJob(photo);
        job.setUser(mUser);
        JobProvider.getInstance().addJob(job);

        Analytics.trackEvent("User changed profile photo");
    }
}
