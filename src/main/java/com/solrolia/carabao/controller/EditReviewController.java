/*
 * Keeps an editable copy of a review's rating, content, mentions and photos so a screen can change
 * them and then submit a single edit job. setObject must be called first, because it seeds these
 * fields and prepares the photos. The controller registers on the event bus when it is constructed
 * and unregisters in onDestroy. Edit results arrive as bus events and thumbnail results arrive as
 * job callbacks, and both are passed to the listener set through setEditListener. That listener is
 * cleared on detach.
 */
package com.solrolia.carabao.controller;

import android.text.TextUtils;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.EditReviewJob;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.job.FetchPhotoThumbnailJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.util.BusProvider;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EditReviewController extends ObjectController<Review> implements FetchPhotoThumbnailJob.CompletionListener {
    public static final String TAG = "com.solrolia.carabao.controllers.EditReviewController";

    public interface Listener {
        void onReviewThumbnailFetched();
        void onReviewEdited(Review review);
        void onReviewEditFailure(EditReviewJob.Error error);
    }

    private Integer mRating;
    private String mContent;
    private ArrayList<MentionStruct> mMentions;
    private List<Photo> mPhotos;
    private Listener mEditListener;

    public EditReviewController() {
        super(Review.class);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach(ControllerFragment fragment) {
        super.onDetach(fragment);
        mEditListener = null;
    }

    @Override
    public void onDestroy(ControllerFragment fragment) {
        super.onDestroy(fragment);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected FetchObjectJob<Review> buildFetchJob() {
        return null;
    }

    @Override
    public void setObject(Review object) {
        super.setObject(object);

        mRating = object.getRating();
        mContent = object.getContent();
        mMentions = MentionStruct.structsFromMentions(object.getMentions());
        mPhotos = getOrBuildPhotos(object);
    }

    /**
     * Returns one Photo per review photo, in the same order. A review photo with no original photo
     * gets a new record. Any photo whose thumbnail path is empty triggers a thumbnail fetch job.
     */
    private List<Photo> getOrBuildPhotos(Review review) {
        List<ReviewPhoto> reviewPhotos = review.getPhotos();
        List<Photo> photos = new ArrayList<>(reviewPhotos.size());

        Realm realm = getDatabaseContext().getRealm();
        int position = 0;
        // The position counter advances for every review photo, including those that already have
        // a Photo. This keeps each new record's position tied to its index in the review.
        for (ReviewPhoto reviewPhoto : reviewPhotos) {
            Photo photo = reviewPhoto.getOriginalPhoto();
            if (photo == null) {
                photo = buildPhotoForReviewPhoto(realm, reviewPhoto, position);
            }
            position++;

            // When the fetch finishes, onFetchPhotoThumbnailCompletion refreshes the realm and
            // notifies the listener.
            if (TextUtils.isEmpty(photo.getThumbnailPath())) {
                // Fetch the missing thumbnail.
                FetchPhotoThumbnailJob job = new FetchPhotoThumbnailJob(photo);
                job.setCompletionListener(this);
                JobProvider.getInstance().addJob(job);
            }
            photos.add(photo);
        }

        return photos;
    }

    /**
     * Creates and links the Photo inside its own write transaction, and sets references in both
     * directions between the Photo and the ReviewPhoto. The stored position is one-based: the
     * third review photo, at index 2, is saved with position 3.
     */
    private Photo buildPhotoForReviewPhoto(Realm realm, ReviewPhoto reviewPhoto, int position) {
        try {
            realm.beginTransaction();

            Photo photo = realm.createObject(Photo.class);
            photo.setUuid(UUID.randomUUID().toString());
            photo.setStatus("uploaded");
            photo.setPosition(position + 1);
            photo.setCreatedAt(new Date());
            photo.setReviewPhoto(reviewPhoto);
            reviewPhoto.setOriginalPhoto(photo);

            realm.commitTransaction();
            return photo;
        }
        catch (Exception exception) {
            // Cancelling before the rethrow leaves no open transaction on the realm, and the
            // caller still receives the original exception.
            realm.cancelTransaction();
            throw exception;
        }
    }

    public Integer getRating() {
        return mRating;
    }
    public void setRating(Integer rating) {
        mRating = rating;
    }
    public String getContent() { return mContent; }
    public void setContent(String content) {
        mContent = content;
    }
    public ArrayList<MentionStruct> getMentions() {
        return mMentions;
    }
    public void setMentions(ArrayList<MentionStruct> mentions) {
        mMentions = mentions;
    }
    public List<Photo> getPhotos() {
        return mPhotos;
    }
    public void setPhotos(List<Photo> photos) {
        mPhotos = photos;
    }

    public void setEditListener(Listener editListener) {
        mEditListener = editListener;
    }

    /**
     * A review is editable only while editableUntil lies in the future. A null editableUntil
     * counts as not editable, and a review with no current object cannot be checked.
     */
    public boolean isValid() {
        Review review = getObject();
        return (review.getEditableUntil() != null && review.getEditableUntil().after(new Date()));
    }

    public void submitEdits() {
        // The job is built from the original review and carries the collected content, mentions
        // and photos. Its result comes back on the bus to onEditComplete.
        EditReviewJob job = new EditReviewJob(getObject());

        job.setContent(mContent);
        job.setMentions(mMentions);
        job.setPhotos(mPhotos);

        JobProvider.getInstance().addJob(job);
    }

    @Override
    public void onFetchPhotoThumbnailCompletion(String path, boolean isThumbnail) {
        getDatabaseContext().getRealm().refresh();

        if (isThumbnail && mEditListener != null) {
            mEditListener.onReviewThumbnailFetched();
        }
    }

    @Subscribe
    public void onEditComplete(EditReviewJob.CompletedEvent event) {
        if (mEditListener == null) {
            return;
        }

        if (event.successful) {
            mEditListener.onReviewEdited(getObject());
        }
        else {
            mEditListener.onReviewEditFailure(event.error);
        }
    }
}
