/*
 * Uploads one stored Photo's file as a multipart POST and tracks the upload's state on the Photo
 * row. Subclasses build the request, may add extra form parts, and decide what to do with the
 * mapped response. onExecute marks the photo as uploading, attaches the file with a byte-counting
 * body, and sends the request. Progress, success and failure callbacks each re-read the photo by
 * UUID and write status and progress in their own Realm transaction. A successful upload also
 * deletes the source file.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.network.CountingFileRequestBody;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.io.File;

import timber.log.Timber;

public abstract class UploadPhotoJob<T> extends BaseJob
        implements RestRequest.OnRequestCompletionListener, CountingFileRequestBody.OnProgressListener {
    /**
     * Only the UUID is kept; every callback looks the Photo up again in the Realm it is using.
     */
    private final String mPhotoUuid;
    private final String mParamName;
    private RestRequest<T> mRequest;

    public UploadPhotoJob(Photo photo) {
        this(photo, "photo");
    }

    public UploadPhotoJob(Photo photo, String photoParamName) {
        // Jobs that share the "photo" group are run one at a time by the job queue.
        super(new Params(Priority.UX).groupBy("photo"));
        this.mPhotoUuid = photo.getUuid();
        this.mParamName = photoParamName;
    }

    @Override
    protected void onCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }

        super.onCancel();
    }


    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        final Photo photo = ModelUtil.findPhotoByUuid(realm, mPhotoUuid);
        if (photo == null) {
            throw new NullPointerException("Expected to upload a photo, got null.");
        }
        // A photo already marked "canceled" is skipped without touching its status or file.
        if ("canceled".equals(photo.getStatus())) {
            return;
        }

        beginUploadingPhoto(realm, photo);

        final String dataPath = photo.getDataPath();
        // dataPath is a file name inside the app's private files directory, not an absolute path.
        File sourceFile = getContext().getFileStreamPath(dataPath);
        if (!sourceFile.exists()) {
            throw new IllegalStateException(
                    "Expected to upload a photo with a file, but file does not exist.");
        }

        final RequestBody body = buildUploadRequestBody(photo, sourceFile);
        mRequest = buildUploadRequest(realm, photo);
        mRequest.setRequestBody(body);
        mRequest.setCompletionListener(this);
        mRequest.execute();
    }

    protected void beginUploadingPhoto(Realm realm, final Photo photo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                photo.setStatus("uploading");
                photo.setProgress(0.0f);
            }
        });
    }

    private RequestBody buildUploadRequestBody(Photo photo, File sourceFile) {
        // The file goes under mParamName with the type image/jpeg. This job receives its progress
        // through onProgressUpdate.
        MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(mParamName, sourceFile.getName(), new CountingFileRequestBody(
                        sourceFile, this, "image/jpeg"));

        // Hook that runs after the file part is added, so any subclass parts come after the file
        // in the body.
        buildUploadRequestBody(photo, multipartBuilder);
        return multipartBuilder.build();
    }

    protected void buildUploadRequestBody(Photo photo, MultipartBuilder multipartBuilder) {
        // Subclasses may customize this to add extra parameters.
    }

    @Override
    public void onProgressUpdate(long bytesWritten, long totalBytes, long chunkBytes, final float percent) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Photo photo = ModelUtil.findPhotoByUuid(realm, mPhotoUuid);
                photo.setProgress(percent);
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Photo photo = ModelUtil.findPhotoByUuid(realm, mPhotoUuid);
                photo.setProgress(1.0f);
                photo.setStatus("uploaded");
                // The subclass hook runs inside this transaction, so its model changes commit
                // together with the "uploaded" status.
                onUploadSuccess(realm, mRequest, photo);
            }
        });
        Photo photo = ModelUtil.findPhotoByUuid(getRealm(), mPhotoUuid);
        // The source file is deleted only after the transaction has committed.
        cleanupFileData(photo.getDataPath());
    }

    @Override
    public void onRequestFailure(Request request, final RestError error) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Photo photo = ModelUtil.findPhotoByUuid(realm, mPhotoUuid);
                photo.setStatus("failed");
                // onUploadFailure also runs inside the transaction that sets the status to
                // "failed".
                onUploadFailure(error);
            }
        });
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
    }

    protected void handlePhotoCancelation(CancelPhotoUploadJob.CanceledEvent event) {
        // The cancel event applies only when its UUID matches this job's photo.
        if (mPhotoUuid.equals(event.uuid)) {
            JobProvider.getInstance().cancelJob(this);
        }
    }

    abstract RestRequest<T> buildUploadRequest(Realm realm, Photo photo);

    abstract void onUploadSuccess(Realm realm, RestRequest<T> request, Photo originalPhoto);

    abstract void onUploadFailure(RestError error);

    private void cleanupFileData(String fileName) {
        File file = getContext().getFileStreamPath(fileName);
        // If the delete fails, the failure is only logged and the upload still counts as
        // successful.
        if (file.exists() && !file.delete()) {
            Timber.e("Unable to delete photo upload source file: %s", fileName);
        }
    }
}
