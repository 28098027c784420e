/*
 * Cancels pending photo uploads. It deletes the PhotoUpload record if one was given, deletes each
 * photo's data and thumbnail files from app-internal storage, and posts a CanceledEvent for each
 * photo plus one for the upload uuid. It can be built from a single photo or from an upload, and
 * it stores only uuids so the objects are looked up again on the job's Realm.
 */
package com.solrolia.carabao.job;

import android.text.TextUtils;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class CancelPhotoUploadJob extends BaseJob {
    private final List<String> mPhotoUuids;
    private final String mUploadUuid;

    public CancelPhotoUploadJob(Photo photo) {
        super(new Params(Priority.UX));
        mPhotoUuids = Collections.singletonList(photo.getUuid());
        // With a single photo there is no upload record, so the final CanceledEvent carries a null
        // uuid.
        mUploadUuid = null;
    }


    public CancelPhotoUploadJob(PhotoUpload upload) {
        super(new Params(Priority.UX));
        mUploadUuid = upload.getUuid();

        List<Photo> photos = upload.getPhotos();
        mPhotoUuids = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            mPhotoUuids.add(photo.getUuid());
        }
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        final PhotoUpload upload = mUploadUuid != null ? realm.where(PhotoUpload.class).equalTo("uuid", mUploadUuid).findFirst() : null;
        List<Photo> photos = ModelUtil.findPhotosByUuid(realm, mPhotoUuids);

        // Nothing is done when neither the upload nor any of the photos still exists.
        if (upload == null && (photos == null || photos.size() == 0)) {
            return;
        }

        if (upload != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    upload.removeFromRealm();
                }
            });
        }

        for (Photo photo : photos) {
            cleanupFileData(photo.getDataPath());
            cleanupFileData(photo.getThumbnailPath());
            postEvent(new CanceledEvent(photo.getUuid()));
        }

        postEvent(new CanceledEvent(mUploadUuid));
    }

    private void cleanupFileData(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Each path is a file name resolved in the app's private files directory; a missing file
        // is skipped and a failed delete is only logged.
        File imageFileInternal = getContext().getFileStreamPath(path);
        if (imageFileInternal.exists() && !imageFileInternal.delete()) {
            Timber.e("Unable to delete photo upload source file: '%s'", path);
        }
    }


    public static final class CanceledEvent {
        public String uuid;

        public CanceledEvent(String uuid) {
            this.uuid = uuid;
        }
    }
}
