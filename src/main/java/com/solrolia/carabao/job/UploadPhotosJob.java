/*
 * Uploads a batch of photos for either a user avatar or a review, and records the batch's progress
 * in a PhotoUpload row keyed by mUploadUuid. onExecute finds or creates that row, attaches the
 * photos, and then runs one UploadPhotoJob per photo synchronously, in list order. A child that
 * ends with an error marks its photo as failed. Whatever happens, the finally step sets the batch
 * status to "failed" if any photo failed and to "uploaded" otherwise. Building the job from an
 * existing PhotoUpload resumes that batch with only its failed photos.
 */
package com.solrolia.carabao.job;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

public class UploadPhotosJob extends BaseJob {
    private static final String GROUP_BY = "share";

    private final List<String> mPhotoUuids;
    /**
     * A new batch gets a random UUID; the PhotoUpload constructor replaces it so that a retry
     * updates the same row.
     */
    private String mUploadUuid = UUID.randomUUID().toString();
    @Nullable
    private String mReviewUuid;
    @Nullable
    private Long mUserId;

    public UploadPhotosJob(Photo photo) {
        this(Collections.singletonList(photo));
    }

    public UploadPhotosJob(PhotoUpload photoUpload) {
        // Only photos whose status is "failed" are retried.
        this(photoUpload.getPhotos().where().equalTo("status", "failed").findAll());
        this.mUploadUuid = photoUpload.getUuid();
        this.mReviewUuid = photoUpload.getReviewUuid();
        this.mUserId = photoUpload.getUserId();
        // Empty review UUIDs and a user id of 0 are turned into null, because later steps test
        // these fields only for null.
        if (TextUtils.isEmpty(this.mReviewUuid)) {
            this.mReviewUuid = null;
        }
        if (this.mUserId == 0) {
            this.mUserId = null;
        }
    }

    public UploadPhotosJob(List<Photo> photos) {
        super(new Params(Priority.UX).groupBy(GROUP_BY));
        // Photos are kept as UUIDs and looked up again in the job's Realm when it runs.
        this.mPhotoUuids = new ArrayList<>(photos.size());
        for (Photo p : photos) {
            this.mPhotoUuids.add(p.getUuid());
        }
    }

    public void setUser(User user) {
        mUserId = user != null ? user.getId() : null;
    }

    public void setReview(Review review) {
        mReviewUuid = review != null ? review.getUuid() : null;
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();

        final List<Photo> photos = ModelUtil.findPhotosByUuid(realm, mPhotoUuids);
        PhotoUpload photoUpload = lookupPhotoUpload(realm);
        if (photoUpload == null) {
            photoUpload = createPhotoUpload(realm);
        }
        // This runs before the empty check, so a batch with no photos still gets its row and stays
        // "creating".
        updatePhotoUpload(realm, photoUpload, photos);

        if (photos == null || photos.size() == 0) {
            Timber.i("No photos to upload. Skipping.");
            return;
        }

        // A user id takes precedence over a review. With neither, the queue is null, nothing
        // uploads, and the batch is still finalized.
        final Queue<UploadPhotoJob> queue = buildUploadJobs(realm, photos);
        beginUploading(realm, photoUpload);
        try {
            int index = 0;
            while (queue != null && !queue.isEmpty()) {
                final UploadPhotoJob job = queue.poll();
                // The queue was built by walking the same photos list, so the index keeps each job
                // paired with its photo.
                final Photo photo = photos.get(index++);
                if (job != null) {
                    // Child jobs run on this thread, so photos upload strictly in order.
                    // runSynchronously catches what the child throws; getError records it.
                    job.runSynchronously();
                    if (job.getError() != null) {
                        markPhotoFailed(realm, photo);
                    }
                }
            }
        } finally {
            // Runs even if a child throws, so the batch is never left "uploading".
            finalizeUploading(realm, photoUpload);
        }
    }

    private PhotoUpload createPhotoUpload(Realm realm) {
        try {
            // The transaction is managed by hand so the row can be returned. On any exception it
            // is rolled back and the exception is thrown again.
            realm.beginTransaction();
            PhotoUpload photoUpload = realm.createObject(PhotoUpload.class);
            photoUpload.setUuid(mUploadUuid);
            realm.commitTransaction();
            return photoUpload;
        } catch (Exception e) {
            realm.cancelTransaction();
            throw e;
        }
    }

    private void markPhotoFailed(Realm realm, final Photo photo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                photo.setStatus("failed");
            }
        });
    }

    private PhotoUpload lookupPhotoUpload(Realm realm) {
        return realm.where(PhotoUpload.class).equalTo("uuid", mUploadUuid).findFirst();
    }

    private void updatePhotoUpload(Realm realm, final PhotoUpload photoUpload, final List<Photo> photos) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmList<Photo> realmPhotos = new RealmList<>();
                for (Photo photo : photos) { realmPhotos.add(photo); }

                photoUpload.setStatus("creating");

                photoUpload.setPhotos(realmPhotos);
                photoUpload.setUpdatedAt(new Date());
                // The creation time is set only the first time, so a retry keeps the original one.
                if (photoUpload.getCreatedAt() == null) {
                    photoUpload.setCreatedAt(new Date());
                }

                // Null fields do not clear the values already stored on the row.
                if (mReviewUuid != null) {
                    photoUpload.setReviewUuid(mReviewUuid);
                }

                if (mUserId != null) {
                    photoUpload.setUserId(mUserId);
                }
            }
        });
    }

    @Nullable
    private Queue<UploadPhotoJob> buildUploadJobs(Realm realm, List<Photo> photos) {
        if (mUserId != null) {
            return buildUploadAvatarPhotoJobs(ModelUtil.findUserById(realm, mUserId), photos);
        } else if (mReviewUuid != null) {
            return buildUploadReviewPhotoJobs(ModelUtil.findReviewByUuid(realm, mReviewUuid), photos);
        }

        return null;
    }

    private Queue<UploadPhotoJob> buildUploadAvatarPhotoJobs(User user, List<Photo> photos) {
        // The capacity matches the list size exactly, and the list is never empty here because
        // onExecute returns early. ArrayBlockingQueue rejects a capacity of zero.
        Queue<UploadPhotoJob> queue = new ArrayBlockingQueue<>(photos.size());
        for (Photo photo : photos) {
            queue.add(new UploadUserAvatarJob(user, photo));
        }
        return queue;
    }

    private Queue<UploadPhotoJob> buildUploadReviewPhotoJobs(Review review, List<Photo> photos) {
        Queue<UploadPhotoJob> queue = new ArrayBlockingQueue<>(photos.size());
        for (Photo photo : photos) {
            queue.add(new UploadReviewPhotoJob(review, photo));
        }
        return queue;
    }

    private void beginUploading(Realm realm, final PhotoUpload photoUpload) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmList<Photo> photos = photoUpload.getPhotos();
                photoUpload.setStatus("uploading");
                for (Photo photo : photos) {
                    // Every photo in the batch is reset before any upload starts, including those
                    // left over from a previous attempt.
                    photo.setStatus("waiting");
                    photo.setProgress(0);
                }
            }
        });
    }

    private void finalizeUploading(Realm realm, final PhotoUpload photoUpload) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The loop stops once a failure is found. For example, the statuses uploaded,
                // failed, uploaded give the batch the status "failed".
                boolean anyFailed = false;
                final RealmList<Photo> photos = photoUpload.getPhotos();
                for (Photo photo : photos) {
                    if (anyFailed) {
                        break;
                    }
                    anyFailed = anyFailed || "failed".equals(photo.getStatus());
                }
                photoUpload.setStatus(anyFailed ? "failed" : "uploaded");
            }
        });
    }
}
