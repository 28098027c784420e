/*
 * Likes or unlikes a stored review, changing it locally before the server call and undoing that
 * change if the call fails. onExecute skips reviews that are not stored or are already in the
 * requested state. Otherwise it flips the liked flag, adjusts the count by one, then sends a POST
 * to like or a DELETE to unlike, with the job as listener. Success keeps the optimistic state and
 * posts a successful CompletedEvent. A failure other than validation, or a cancellation, reverses
 * the change and posts an unsuccessful one.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.Locale;

public class LikeReviewJob extends BaseJob
        implements RestRequest.OnRequestCompletionListener {

    private static final String LIKE_PATH = "/reviews/%d/like";
    private static final String UNLIKE_PATH = "/reviews/%d/unlike";

    private final long mReviewId;
    private final boolean mLike;

    public static final class CompletedEvent {
        public final long reviewId;
        public final boolean successful;

        CompletedEvent(long reviewId, boolean successful) {
            this.reviewId = reviewId;
            this.successful = successful;
        }
    }

    public LikeReviewJob(Review review, boolean like) {
        super(new Params(Priority.UX).groupBy("like"));
        // A null review stores id 0; onExecute then returns early unless a review with id 0 is
        // stored.
        mReviewId = review != null ? review.getId() : 0;
        mLike = like;
    }

    private RestRequest getRequest(Review review) {
        return mLike ? getLikeRequest(review)
                     : getUnlikeRequest(review);
    }

    private RestRequest getLikeRequest(Review review) {
        String path = String.format(Locale.US, LIKE_PATH, review.getId());
        return new RestRequest<>(RestClient.getInstance(),
                                            RestRequest.Method.POST, path);
    }

    private RestRequest getUnlikeRequest(Review review) {
        String path = String.format(Locale.US, UNLIKE_PATH, review.getId());
        return new RestRequest<>(RestClient.getInstance(),
                                            RestRequest.Method.DELETE, path);
    }

    private Review lookupReview(Realm realm, long id) {
        return realm.where(Review.class).equalTo("id", id).findFirst();
    }


    // Job logic ///////////////////////////////////////////////////////////////

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        Review review = lookupReview(realm, mReviewId);
        if (review == null) return;
        // Skipping an already matching state keeps the count from drifting; e.g. a second like on
        // a liked review would otherwise add another one.
        if (review.isLiked() == mLike)  return;

        // Optimistically update the review.
        modifyReview(realm, review, mLike);
        executeServerRequest(review);
    }

    /**
     * Adds one when liking and subtracts one otherwise, starting from the count read before the
     * transaction. E.g. 5 likes becomes 6 on like, and goes back to 5 when rollback passes the
     * opposite value.
     */
    private void modifyReview(Realm realm, final Review review, final boolean liked) {
        final int likesCount = review.getLikesCount();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                review.setLiked(liked);
                review.setLikesCount(likesCount + (liked ? +1 : -1));
            }
        });
    }

    private void executeServerRequest(Review review) {
        RestRequest<?> request = getRequest(review);
        request.setCompletionListener(this);
        request.execute();
    }

    /**
     * Reapplies modifyReview with the opposite flag, undoing the optimistic step.
     */
    private void rollback() {
        Realm realm = getRealm();
        Review review = lookupReview(realm, mReviewId);
        modifyReview(realm, review, !mLike);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Realm realm = getRealm();
        final Review review = lookupReview(realm, mReviewId);
        // Rewrites the flag and the current count unchanged, confirming the optimistic values
        // rather than taking any from the response.
        final int likesCount = review.getLikesCount();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                review.setLiked(mLike);
                review.setLikesCount(likesCount);
            }
        });

        Analytics.trackEvent(mLike ? "User liked review" : "User unliked review");
        postEvent(new LikeReviewJob.CompletedEvent(mReviewId, true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // A validation error means the server is already in the requested state, so the
        // optimistic count stands and the job completes as success.
        if (error != null && error.getKind() == RestError.Kind.VALIDATION) {
            onRequestSuccess(request, null);
        } else {
            rollback();
            postEvent(new LikeReviewJob.CompletedEvent(mReviewId, false));
        }
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // The null error falls through to the rollback branch, so a cancel undoes the optimistic
        // change.
        onRequestFailure(request, null);
    }

}
