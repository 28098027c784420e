/*
 * Downloads a square thumbnail for a review photo, saves it as a private JPEG file and stores its
 * file name on the Photo in Realm. onExecute loads the photo by uuid, resizes its large square
 * image with Picasso, writes the file, records the path, and reports success. Each outcome is
 * posted to the main looper, and the listener is held only weakly. The job returns without
 * notifying anyone when the photo or its review photo is missing.
 */
package com.solrolia.carabao.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.Realm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

public class FetchPhotoThumbnailJob extends BaseJob {
    public interface CompletionListener {
        void onFetchPhotoThumbnailCompletion(String photoUuid, boolean success);
    }

    /**
     * Only the uuid is kept, and the Photo is looked up again on the job's Realm during execution.
     */
    private final String mPhotoUuid;
    private final Handler mHandler;
    /**
     * A weak reference, so a pending job does not keep a screen's listener alive; a listener that
     * has been collected simply receives nothing.
     */
    private WeakReference<CompletionListener> mListener;
    private String mThumbnailFilename;

    public FetchPhotoThumbnailJob(Photo photo) {
        super(new Params(Priority.UX));
        mHandler = new Handler(Looper.getMainLooper());
        mListener = new WeakReference<>(null);
        mPhotoUuid = photo.getUuid();
    }

    public void setCompletionListener(CompletionListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onExecute() throws Throwable {
        Photo photo = ModelUtil.findPhotoByUuid(getRealm(), mPhotoUuid);
        ReviewPhoto reviewPhoto = photo != null ? photo.getReviewPhoto() : null;
        if (photo == null || reviewPhoto == null) return;

        // We use the same sized thumbnail regardless of ImageView size.
        Picasso picasso = Picasso.with(getContext());
        // A single dimension resource supplies both width and height.
        int size = (int) getContext().getResources().getDimension(R.dimen.photo_upload_thumbnail_size);
        RequestCreator requestCreator = picasso.load(reviewPhoto.getLargeSquareUrl()).resize(size, size);

        try {
            // requestCreator.get() loads the image synchronously on the job thread, and its
            // IOException leads to the failure callback.
            saveThumbnailData(requestCreator.get());
            // A null name means saveThumbnailData failed and has already reported the failure, so
            // returning here avoids a second callback.
            if (mThumbnailFilename == null) return;
            savePhotoData();
            notifyListenersOfCompletion(true);
        } catch(IOException e) {
            onError();
        }
    }

    private void saveThumbnailData(Bitmap data) {
        // The photo uuid followed by whole seconds since the epoch. For example, 1700000000 gives
        // "<uuid>_1700000000_thumbnail.jpg", so thumbnails of different photos get different names.
        long time = new Date().getTime() / 1000;
        mThumbnailFilename = String.format(Locale.US, "%s_%d_thumbnail.jpg", mPhotoUuid, time);
        FileOutputStream outputStream = null;

        try {
            outputStream = getContext().openFileOutput(mThumbnailFilename, Context.MODE_PRIVATE);
            // JPEG quality 60 of 100.
            if (data != null) data.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);

        } catch (IOException e) {
            // Clearing the name is what onExecute checks to stop before saving photo data.
            mThumbnailFilename = null;
            onError();
        } finally {
            if (outputStream != null) {
                try {
                    // The stream is closed in every case, and errors during closing are ignored.
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void savePhotoData() {
        Realm realm = getRealm();
        final Photo photo = ModelUtil.findPhotoByUuid(realm, mPhotoUuid);

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                photo.setThumbnailPath(mThumbnailFilename);
            }
        });
    }

    private void onError() {
        notifyListenersOfCompletion(false);
    }

    private void notifyListenersOfCompletion(final boolean success) {
        // The listener is read on the job thread, and only the value captured here is used inside
        // the posted runnable.
        final CompletionListener listener = mListener.get();
        final String photoUuid = mPhotoUuid;

        // Posting through the main-looper handler makes the callback run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFetchPhotoThumbnailCompletion(photoUuid, success);
            }
        });
    }
}
