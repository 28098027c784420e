/*
 * Removes one photo from a review, first in the local Realm database and then on the server. The
 * job finds the photo by UUID, the review photo linked to it and the review by id, and throws if
 * any of them is missing. One transaction then detaches and deletes the local objects, and after
 * that a DELETE request is sent. Jobs in the "delete-photo" group are run by the queue one at a
 * time.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Locale;

public class DeleteReviewPhotoJob extends BaseJob {
    private static final String RESOURCE_PATH = "/reviews/%d/photos/%d";

    private final String mPhotoUuid;
    private final long mReviewId;

    public DeleteReviewPhotoJob(Review review, Photo photo) {
        this(review.getId(), photo.getUuid());
    }

    public DeleteReviewPhotoJob(long reviewId, String photoUuid) {
        super(new Params(Priority.UX).groupBy("delete-photo"));
        mReviewId = reviewId;
        mPhotoUuid = photoUuid;
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();

        final Photo photo = ModelUtil.findPhotoByUuid(realm, mPhotoUuid);
        final ReviewPhoto reviewPhoto = photo != null ? photo.getReviewPhoto() : null;
        final Review review = ModelUtil.findReviewById(realm, mReviewId);

        if (photo == null) throw new Exception("Expected a photo delete, got null.");
        if (reviewPhoto == null) throw new Exception("Expected a review photo delete, got null.");
        if (review == null) throw new Exception("Expected a review for the photo to be deleted, got null.");

        // The id is read before the transaction because the review photo is removed from Realm
        // there and can no longer be read afterwards.
        final long reviewPhotoId = reviewPhoto.getId();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                review.getPhotos().remove(reviewPhoto);
                // The count is taken from the list after the removal, so a review that had 3
                // photos records 2.
                review.setPhotosCount(review.getPhotos().size());
                reviewPhoto.removeFromRealm();
                photo.removeFromRealm();
            }
        });

        // With review 12 and review photo 34 this gives "/reviews/12/photos/34"; Locale.US keeps
        // the digits ASCII.
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mReviewId, reviewPhotoId);

        final RestRequest request =
            new RestRequest<>(RestClient.getInstance(), RestRequest.Method.DELETE, resourcePath);
        request.execute();
    }
}
