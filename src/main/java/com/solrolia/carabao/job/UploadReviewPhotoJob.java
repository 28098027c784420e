/*
 * Uploads one photo to a review's photos resource and inserts the server's ReviewPhoto into the
 * review's list. The file is sent as "photo[image]", with "photo[position]" added when the photo
 * has a position. The job registers on the event bus when constructed and unregisters in onFinish,
 * so a matching cancel event can stop it while it is alive.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ReviewPhotoMapping;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ModelUtil;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.Locale;

import timber.log.Timber;

public class UploadReviewPhotoJob extends UploadPhotoJob<ReviewPhoto> {
    private static final String RESOURCE_PATH = "/reviews/%d/photos";

    private final String mReviewUuid;

    public UploadReviewPhotoJob(Review review, Photo photo) {
        super(photo, "photo[image]");
        // Registration happens in the constructor, so each instance stays on the bus until
        // onFinish runs.
        BusProvider.getInstance().register(this);
        this.mReviewUuid = review.getUuid();
    }

    @Override
    public void onExecute() throws Throwable {
        Analytics.trackEvent("User attempted to upload a review photo");
        super.onExecute();
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        BusProvider.getInstance().unregister(this);
    }

    private Review getReview(Realm realm) {
        return ModelUtil.findReviewByUuid(realm, mReviewUuid);
    }

    @Override
    protected void buildUploadRequestBody(Photo photo, MultipartBuilder multipartBuilder) {
        if (photo.getPosition() != null) {
            multipartBuilder.addFormDataPart("photo[position]", photo.getPosition().toString());
        }
    }

    @Override
    RestRequest<ReviewPhoto> buildUploadRequest(Realm realm, Photo photo) {
        RestClient client = RestClient.getInstance();
        Review review = getReview(realm);
        // Locale.US keeps the review id formatted with ASCII digits whatever the device's locale.
        String path = String.format(Locale.US, RESOURCE_PATH, review.getId());
        ObjectMapper objectMapper = new ObjectMapper<>(realm);
        return new RestRequest<>(client, RestRequest.Method.POST, path, objectMapper, new ReviewPhotoMapping());
    }

    @Override
    void onUploadSuccess(Realm realm, RestRequest<ReviewPhoto> request, Photo photo) {
        Review review = getReview(realm);
        ReviewPhoto reviewPhoto = request.getMappedResponse();

        // Positions are treated as 1-based. With three photos, position 2 inserts at index 1,
        // while position 4, 5 or a null position appends at the end.
        if (photo.getPosition() == null || photo.getPosition() > review.getPhotos().size()) {
            review.getPhotos().add(reviewPhoto);
        } else {
            review.getPhotos().add(photo.getPosition() - 1 , reviewPhoto);
        }
        // The stored count is recomputed from the list after the insert, so the two stay in step.
        review.setPhotosCount(review.getPhotos().size());

        // The Photo and the ReviewPhoto are linked in both directions within the same transaction
        // as the insert.
        photo.setReviewPhoto(reviewPhoto);
        reviewPhoto.setOriginalPhoto(photo);
    }

    @Override
    void onUploadFailure(RestError error) {
        Analytics.trackNetworkError("User failed uploading a review photo", error);
        Timber.w(error, "Failed to upload review photo.");
    }

    @Subscribe
    public void onUploadCanceled(CancelPhotoUploadJob.CanceledEvent event) {
        handlePhotoCancelation(event);
    }
}
