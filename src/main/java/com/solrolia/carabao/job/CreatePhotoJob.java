/*
 * Imports a photo from a content Uri in stages, tracked by a Photo row in Realm. A row with a new
 * UUID and status "creating" is inserted first. The image is then loaded resampled to at most
 * 2448x2448, rotated by its stored orientation, optionally cropped to its center square, and saved
 * as a JPEG in app-private storage. An optional thumbnail is saved the same way, and the two file
 * names are written to the row only if the row still exists and is not marked "canceled". The
 * listener hears each outcome on the main thread, and onFinish deletes the row when the job ends
 * with an error. setForceSquare, setThumbnailSize and setCompletionListener must be called before
 * the job executes.
 */
package com.solrolia.carabao.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.PhotoUtil;
import com.path.android.jobqueue.Params;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CreatePhotoJob extends BaseJob {
    public interface CompletionListener {
        void onPhotoCreated(String photoUuid);

        void onPhotoCreationError(Error error);
    }

    public enum Error {
        PHOTO_TOO_LARGE, NOT_FOUND, CANCELED, UNKNOWN
    }

    private static final int PHOTO_MAXIMUM_WIDTH = 2448;
    private static final int PHOTO_MAXIMUM_HEIGHT = 2448;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread runs
     * the job.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Uri mPhotoUri;

    /**
     * Held weakly so the job does not keep the listener alive. It starts empty, so notifications
     * are dropped until a listener is set.
     */
    private WeakReference<CompletionListener> mListener = new WeakReference<>(null);
    private Bitmap mPhotoData;
    private Bitmap mThumbnailData;
    private String mPhotoFilename;
    private String mThumbnailFilename;
    private String mPhotoUuid;
    private boolean mForceSquare;
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    private int mPhotoOrientation;

    public CreatePhotoJob(Uri photoUri) {
        super(new Params(Priority.UX));
        mPhotoUri = photoUri;
    }

    public String getPhotoUuid() {
        return mPhotoUuid;
    }

    /**
     * Refreshed before each use so that queries see changes committed on other threads, such as a
     * status set to "canceled".
     */
    private Realm getRefreshedRealm() {
        final Realm realm = getRealm();
        realm.refresh();
        return realm;
    }

    // Public API

    public void setCompletionListener(CompletionListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public void setForceSquare(boolean forceSquare) {
        mForceSquare = forceSquare;
    }

    public void setThumbnailSize(int width, int height) {
        mThumbnailWidth = width;
        mThumbnailHeight = height;
    }

    // Processing

    @Override
    public void onExecute() throws Throwable {
        final Context context = getContext();
        // Runs before loading, so the row and mPhotoUuid exist for ensurePhotoActive and for the
        // cleanup in onFinish even if loading fails.
        createPhoto();

        try {
            mPhotoData = PhotoUtil.loadResampledPhoto(context, mPhotoUri,
                    PHOTO_MAXIMUM_WIDTH, PHOTO_MAXIMUM_HEIGHT);
            mPhotoOrientation = PhotoUtil.loadPhotoOrientation(context, mPhotoUri);
        } catch (OutOfMemoryError | IllegalStateException e) {
            onError(Error.PHOTO_TOO_LARGE);
            throw e;
        } catch (IOException e) {
            onError(Error.NOT_FOUND);
            throw e;
        } catch (Throwable e) {
            onError(Error.UNKNOWN);
            throw e;
        }

        if (mPhotoData != null) {
            try {
                processPhoto();
                savePhotoData();
            } catch (OutOfMemoryError e) {
                onError(Error.PHOTO_TOO_LARGE);
                throw e;
            }

            // Drops the full-size bitmap once it is written, so its memory can be reclaimed before
            // the thumbnail is decoded.
            mPhotoData = null;

            try {
                generateThumbnail();
                saveThumbnailData();
            } catch (OutOfMemoryError e) {
                onError(Error.PHOTO_TOO_LARGE);
                throw e;
            } catch (IOException e) {
                onError(Error.NOT_FOUND);
                throw e;
            }

            mThumbnailData = null;

            // A row that was removed or marked "canceled" during processing reports CANCELED
            // without throwing, and the file names are not recorded.
            if (ensurePhotoActive()) {
                updatePhoto();
                notifyListenersOfCompletion(true, null);
            } else {
                onError(Error.CANCELED);
            }
        } else {
            onError(Error.UNKNOWN);
            // A null bitmap from the loader is reported as UNKNOWN and turned into an exception,
            // so the job ends with an error.
            throw new IllegalStateException("Photo could not be loaded");
        }
    }

    private void onError(Error error) {
        notifyListenersOfCompletion(false, error);
    }

    @Override
    protected void onFinish() {
        // When BaseJob reports an error, the Photo row created at the start is removed, so a
        // failed import leaves no "creating" row behind.
        if (getError() != null) {
            deletePhoto();
        }

        mPhotoData = null;
        mThumbnailData = null;
        super.onFinish();
    }

    // Local storage

    private boolean ensurePhotoActive() {
        final Photo item = lookupCurrentPhoto(getRefreshedRealm());
        // The photo counts as active only if its row still exists and its status is anything other
        // than "canceled".
        return (item != null) && !"canceled".equals(item.getStatus());
    }

    @Nullable
    private Photo lookupCurrentPhoto(Realm realm) {
        // Null before createPhoto has assigned a UUID.
        return mPhotoUuid != null ? ModelUtil.findPhotoByUuid(realm, mPhotoUuid) : null;
    }

    private void createPhoto() {
        final Realm realm = getRefreshedRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mPhotoUuid = UUID.randomUUID().toString();

                final Photo photo = realm.createObject(Photo.class);
                photo.setUuid(mPhotoUuid);
                photo.setStatus("creating");
                photo.setCreatedAt(new Date());
            }
        });
    }

    private void updatePhoto() {
        final Realm realm = getRefreshedRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Photo item = lookupCurrentPhoto(realm);
                if (item != null) {
                    item.setDataPath(mPhotoFilename);
                    item.setThumbnailPath(mThumbnailFilename);
                }
            }
        });
    }

    private void deletePhoto() {
        final Realm realm = getRefreshedRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Photo item = lookupCurrentPhoto(realm);
                if (item != null) {
                    item.removeFromRealm();
                }
            }
        });
    }

    // CPU-intensive processing

    private void processPhoto() throws OutOfMemoryError, IllegalStateException {
        // Works from the resampled bitmap's width and height before rotation.
        int source_x = 0;
        int source_y = 0;
        int source_w = mPhotoData.getWidth();
        int source_h = mPhotoData.getHeight();

        final Matrix matrix = new Matrix();
        // Only a positive orientation sets a rotation; otherwise the identity matrix leaves the
        // pixels as they are.
        if (mPhotoOrientation > 0) {
            matrix.setRotate(mPhotoOrientation);
        }

        if (mForceSquare) {
            // Crops the center square of the unrotated image. For example, 2448x1632 gives a side
            // of 1632, source_x = (2448 - 1632) / 2 = 408 and source_y = 0.
            final int resized_size = Math.min(source_w, source_h);
            source_x = (resized_size < source_w) ? ((source_w - resized_size) / 2) : 0;
            source_y = (resized_size < source_h) ? ((source_h - resized_size) / 2) : 0;
            source_w = source_h = resized_size;
        }

        // Recreate the bitmap, rotated and optionally cropped to its center square
        mPhotoData = Bitmap.createBitmap(mPhotoData, source_x, source_y, source_w, source_h, matrix, true);
    }

    private void generateThumbnail() throws IOException, OutOfMemoryError {
        // No thumbnail is made unless setThumbnailSize gave two positive sizes, and mThumbnailData
        // then stays null.
        if ((mThumbnailWidth > 0) && (mThumbnailHeight > 0)) {
            // Picasso's get decodes synchronously on this thread, again from the source Uri and
            // not from the processed bitmap, resized and center-cropped to exactly the requested
            // size.
            mThumbnailData = Picasso.with(getContext())
                    .load(mPhotoUri)
                    .resize(mThumbnailWidth, mThumbnailHeight)
                    .centerCrop()
                    .get();
        }

    }

    private void savePhotoData() {
        // The file name is whole seconds since the epoch followed by the photo UUID. For example,
        // 1000000000000 ms gives "1000000000_<uuid>.jpg".
        final long timestamp = new Date().getTime() / 1000L;
        mPhotoFilename = String.format(Locale.US, "%d_%s.jpg", timestamp, mPhotoUuid);

        saveImageData(mPhotoFilename, mPhotoData);
    }

    private void saveThumbnailData() {
        // Same scheme as the photo file with a "_thumbnail" suffix. The timestamp is read again
        // here, so it can differ from the photo file's by a second.
        final long timestamp = new Date().getTime() / 1000L;
        mThumbnailFilename = String.format(Locale.US, "%d_%s_thumbnail.jpg", timestamp, mPhotoUuid);

        saveImageData(mThumbnailFilename, mThumbnailData);
    }

    private void saveImageData(String filename, Bitmap data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            // When data is null the file is still opened and closed, so a file with that name is
            // created with nothing written to it.
            if (data != null) {
                // Writes JPEG at quality 80.
                data.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }
        } catch (IOException e) {
            // This is reported to the listener and rethrown, so the job ends with an error.
            onError(Error.NOT_FOUND);
            throw new IllegalStateException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    // Listener notifications

    private void notifyListenersOfCompletion(final boolean successful, final Error error) {
        // The listener and UUID are read now on the job thread. The posted runnable runs later on
        // the main thread and does nothing if the listener was already collected.
        final CompletionListener listener = mListener.get();
        final String photoUuid = mPhotoUuid;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (successful) {
                        listener.onPhotoCreated(photoUuid);
                    } else {
                        listener.onPhotoCreationError(error);
                    }
                }
            }
        });
    }
}
