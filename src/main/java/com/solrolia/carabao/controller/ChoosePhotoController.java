/*
 * Drives picking an image from the gallery or capturing one with the camera, then turns the result
 * into a stored Photo. choosePhoto opens a chooser that offers the picker and, when a temp file
 * can be made, a camera intent that writes to that file. The host must forward onActivityResult
 * for the request code to be handled. On success a subclass-built CreatePhotoJob is queued; its
 * completion looks the photo up by uuid in this controller's Realm, passes it to the subclass hook
 * and then to the listener.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.solrolia.carabao.R;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.CancelPhotoUploadJob;
import com.solrolia.carabao.job.CreatePhotoJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public abstract class ChoosePhotoController implements ControllerFragment.Controller,
        CreatePhotoJob.CompletionListener {

    public interface OnPhotoChosenListener {
        void onPhotoBeganProcessing();
        void onPhotoChosen(Photo photo);
        void onPhotoChosenError(CreatePhotoJob.Error error);
        void onPhotoChooserCanceled();
    }

    /**
     * Only results carrying this request code are handled in onActivityResult; all others are
     * ignored here.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 1046;

    private DatabaseContext mDatabaseContext;
    private OnPhotoChosenListener mListener;
    /**
     * Set while a chooser is open and cleared only when its result comes back through
     * onActivityResult. Until then, further choosePhoto calls are ignored.
     */
    private boolean mChoosingPhoto = false;
    /**
     * File URI the camera was told to write to. It is used when the camera returns no data URI,
     * and it lets an empty unused file be deleted.
     */
    private Uri mCameraOutputUri;

    public ChoosePhotoController() {
        mDatabaseContext = new DatabaseContext();
    }

    @Override
    public void onAttach(ControllerFragment fragment, Activity context) {

    }

    @Override
    public void onPause(ControllerFragment fragment) {

    }

    @Override
    public void onDetach(ControllerFragment fragment) {
        mListener = null;
    }

    @Override
    public void onDestroy(ControllerFragment fragment) {
        // Clears the listener, then closes the Realm and nulls the context. Later completion
        // callbacks are dropped by the null check in onPhotoCreated.
        onDetach(fragment);

        mDatabaseContext.close();
        mDatabaseContext = null;
    }

    public Realm getRealm() {
        return mDatabaseContext.getRealm();
    }

    public void setListener(OnPhotoChosenListener listener) {
        this.mListener = listener;
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            onPhotoChosen(context, resultCode, data);
            // The flag is reset after handling for OK, canceled and any other result code alike.
            mChoosingPhoto = false;
        }
    }

    public void choosePhoto(Activity activity) {
        if (!mChoosingPhoto) {
            mChoosingPhoto = true;
            activity.startActivityForResult(buildChooserIntent(activity), REQUEST_CODE_PICK_PHOTO);
        } else {
            Timber.d("Already choosing a photo. Ignoring request.");
        }
    }

    public void choosePhoto(Fragment fragment) {
        if (!mChoosingPhoto) {
            mChoosingPhoto = true;
            fragment.startActivityForResult(buildChooserIntent(fragment.getActivity()), REQUEST_CODE_PICK_PHOTO);
        } else {
            Timber.d("Already choosing a photo. Ignoring request.");
        }
    }

    public void handlePhotoCreationError(Activity activity, CreatePhotoJob.Error error) {
        // CANCELED shows nothing. PHOTO_TOO_LARGE gets a memory-specific alert, and every other
        // error gets a generic one.
        switch (error) {
            case CANCELED:
                break;
            case PHOTO_TOO_LARGE:
                AlertManager.getInstance().showAlert(activity,
                        R.string.photo_upload_error_title_memory,
                        R.string.photo_upload_error_message_memory);
                break;
            default:
                AlertManager.getInstance().showAlert(activity,
                        R.string.photo_upload_error_title_generic,
                        R.string.photo_upload_error_message_generic);
                break;
        }
    }

    private Intent buildChooserIntent(Context context) {
        Intent pickIntent = buildPickPhotoIntent();
        Intent takePhotoIntent = buildTakePhotoIntent();
        Intent chooserIntent = Intent.createChooser(pickIntent, context.getString(R.string.pick_or_take_photo));
        if (takePhotoIntent != null) {
            // The camera intent is added as an extra option in the chooser. If no temp file could
            // be created, only the gallery picker is offered.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ takePhotoIntent });
        }
        return chooserIntent;
    }

    private Intent buildPickPhotoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private Intent buildTakePhotoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            Timber.e(e, "Unable to create temporary file for camera capture.");
        }

        if (photoFile != null) {
            // Each chooser build creates a new temp file and overwrites this field, so only the
            // most recent file is tracked.
            mCameraOutputUri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            return intent;
        } else {
            return null;
        }
    }

    private File createImageFile() throws IOException {
        // Locale.US keeps the timestamp digits ASCII on any device locale. File.createTempFile
        // inserts a random part between prefix and suffix, so names made in the same second still
        // differ.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFilePrefix = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFilePrefix, ".jpg", storageDir);
    }

    private void onPhotoChosen(Context context, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (mListener != null) {
                mListener.onPhotoBeganProcessing();
            }
            // A camera app writing to EXTRA_OUTPUT may return no intent or no data URI. So a
            // missing URI, or a capture action, counts as a camera result. Otherwise the gallery
            // URI is used and the camera temp file is discarded.
            boolean isCamera = (data == null || data.getData() == null ||
                    MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction()));
            if (!isCamera) {
                deleteCameraOutputFile();
            }
            Uri target = (isCamera) ? mCameraOutputUri : data.getData();
            createPhoto(context, target);
        } else {
            deleteCameraOutputFile();
            // Any non-OK code cleans up the temp file, but only RESULT_CANCELED notifies the
            // listener.
            if (resultCode == Activity.RESULT_CANCELED && mListener != null) {
                mListener.onPhotoChooserCanceled();
            }
        }
    }

    private void deleteCameraOutputFile() {
        if (mCameraOutputUri != null) {
            File file = new File(mCameraOutputUri.getPath());
            // Only an empty file is deleted, so a file holding a captured image is kept. The
            // stored URI is cleared either way.
            if (file.length() == 0) {
                file.delete();
            }
            mCameraOutputUri = null;
        }
    }

    private void createPhoto(Context context, Uri uri) {
        CreatePhotoJob job = buildCreatePhotoJob(context, uri);
        // The controller registers itself as the job's listener, so results arrive through
        // onPhotoCreated(String) or onPhotoCreationError.
        job.setCompletionListener(this);
        JobProvider.getInstance().addJob(job);
    }

    protected abstract CreatePhotoJob buildCreatePhotoJob(Context context, Uri uri);

    /**
     * Disposal is queued as a CancelPhotoUploadJob instead of being done inline.
     */
    protected void destroyPhoto(Photo photo) {
        JobProvider.getInstance().addJob(new CancelPhotoUploadJob(photo));
    }

    protected abstract void onPhotoCreated(Photo photo);

    @Override
    public void onPhotoCreated(String photoUuid) {
        // A completion that arrives after onDestroy finds no database context and is ignored.
        if (mDatabaseContext == null) {
            return;
        }
        Photo photo = ModelUtil.findPhotoByUuid(getRealm(), photoUuid);

        // The subclass hook runs before the listener. For example, AddReviewPhotoController has
        // already added the photo to its list when onPhotoChosen fires.
        onPhotoCreated(photo);

        if (mListener != null) {
            mListener.onPhotoChosen(photo);
        }
    }

    @Override
    public void onPhotoCreationError(CreatePhotoJob.Error error) {
        if (mListener != null) {
            mListener.onPhotoChosenError(error);
        }
    }
}
