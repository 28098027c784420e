/*
 * Deletes a review on the server first and changes local data only after the reply arrives.
 * onExecute checks that the review exists locally and sends DELETE /reviews/{id}. On success the
 * review, all comments on it, and one count in its place's reviewsCount are removed in a single
 * transaction. An UNPROCESSABLE reply instead sets editableUntil an hour in the past. Every
 * outcome posts a CompletedEvent with the result.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceStats;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.Locale;

public class DeleteReviewJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/reviews/%d";

    private final long mReviewId;

    public DeleteReviewJob(Review review) {
        super(new Params(Priority.UX).groupBy("review"));

        // A null review gives id 0, and the lookup in onExecute then finds nothing and throws.
        mReviewId = (review != null) ? review.getId() : 0;
    }

    @Override
    public void onExecute() throws Throwable {
        final Review review = getRealm().where(Review.class)
                .equalTo("id", mReviewId)
                .findFirst();
        if (review == null) {
            // Throwing makes the job end with an error, and no request is sent.
            throw new IllegalStateException("Expected to edit review. Got null instead.");
        }
        deleteReviewFromServer();
    }

    private void deleteReviewFromServer() {
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mReviewId);
        final RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.DELETE, resourcePath);
        request.setCompletionListener(this);
        request.execute();
    }

    private void deleteReviewFromLocal() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Review review = realm.where(Review.class)
                        .equalTo("id", mReviewId)
                        .findFirst();
                final Place place = review.getPlace();
                // A review without a place, or a place without stats, skips the count update.
                final PlaceStats placeStats = (place != null ? place.getStats() : null);

                // Queried before the review is removed, since the match is on the review's id
                // through the comment's link.
                final RealmResults<Comment> relatedComments = realm.where(Comment.class)
                        .equalTo("review.id", mReviewId).findAll();

                if (placeStats != null) {
                    placeStats.setReviewsCount(placeStats.getReviewsCount() - 1);
                }

                // Removes every matching comment from Realm, so none are left pointing at the
                // deleted review.
                relatedComments.clear();
                review.removeFromRealm();
            }
        });
    }

    private void timeLimitExpired() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Review review = realm.where(Review.class)
                        .equalTo("id", mReviewId)
                        .findFirst();
                review.setEditableUntil(new Date(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS));
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        deleteReviewFromLocal();
        Analytics.trackEvent("User deleted review");
        postEvent(new CompletedEvent(true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Only UNPROCESSABLE marks the time limit. Other errors and cancellation just report
        // failure.
        if (error != null && error.getStatusCode() == RestError.Status.UNPROCESSABLE) {
            // Time limit expired; mark the local model as no longer editable
            timeLimitExpired();
        }
        postEvent(new CompletedEvent(false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // A canceled request posts a failed CompletedEvent, and the review is left as it is.
        onRequestFailure(request, null);
    }

    // Exposed events

    public static class CompletedEvent {
        public final boolean successful;

        public CompletedEvent(boolean successful) {
            this.successful = successful;
        }
    }
}
