/*
 * Deletes a comment, first from the local Realm and then from the server. The comment is found by
 * UUID, and the Review's comment count and commented flag are updated in the same transaction. If
 * ModelUtil says the current user may no longer delete it, the comment is instead marked with a
 * deletableUntil an hour in the past. A server UNPROCESSABLE reply applies the same marking and
 * refetches the review synchronously, so the locally removed comment comes back. Comments without
 * a positive server id are only removed locally.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.Date;
import java.util.Locale;

public class DeleteCommentJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/reviews/%d/comments/%d";

    private final long mReviewId;
    private final long mCommentId;
    private final String mCommentUuid;

    public DeleteCommentJob(Comment comment) {
        super(new Params(Priority.UX));

        // The constructor copies only ids and the UUID, so the job holds no Realm object between
        // queueing and execution.
        Review review = comment.getReview();
        // A comment with no review gives review id 0, which is the id formatted into the DELETE
        // path.
        mReviewId = review != null ? review.getId() : 0;
        mCommentId = comment.getId();
        mCommentUuid = comment.getUuid();
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        final User user = User.getCurrentUser(realm);
        final Comment comment = findComment(realm);

        // A comment that is already gone from Realm ends the job quietly.
        if (comment == null) return;

        if (!ModelUtil.isCommentDeletableByUser(user, comment)) {
            timeLimitExpired();
            return;
        }

        deleteCommentFromLocal(realm, comment);

        // A comment id of 0 or less skips the server call, so such a comment is only removed
        // locally.
        if (mCommentId > 0) {
            deleteCommentFromServer();
        }
    }

    private Comment findComment(Realm realm) {
        return realm.where(Comment.class)
                .equalTo("uuid", mCommentUuid).findFirst();
    }

    private void deleteCommentFromLocal(final Realm realm, final Comment comment) {
        final Review review = comment.getReview();
        final User user = comment.getUser();

        // Worked out before the transaction. It is true when the review or user is unknown, or
        // when the same user has another comment on this review; for example, deleting one of a
        // user's two comments counts 1 and keeps commented true.
        final boolean reviewHasOtherCommentsByUser = (review == null) || (user == null) ||
                realm.where(Comment.class)
                        .equalTo("review.id", review.getId())
                        .equalTo("user.id", user.getId())
                        .notEqualTo("uuid", comment.getUuid())
                        .count() > 0;

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (review != null) {
                    // Decrements by exactly one per deleted comment, with no floor at zero.
                    review.setCommentsCount(review.getCommentsCount() - 1);
                    review.setCommented(reviewHasOtherCommentsByUser);
                }

                comment.removeFromRealm();
            }
        });
    }

    private void deleteCommentFromServer() {
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mReviewId, mCommentId);
        RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.DELETE, resourcePath);
        request.setCompletionListener(this);
        request.execute();
    }

    private void timeLimitExpired() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Comment comment = findComment(realm);
                // The comment may already have been removed locally
                if (comment != null) {
                    // An hour in the past, so deletableUntil has already passed whatever the
                    // device clock drift within that hour.
                    comment.setDeletableUntil(new Date(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS));
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User deleted comment");
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // No-op
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        if (error != null && error.getStatusCode() == RestError.Status.UNPROCESSABLE) {
            // Time limit expired. The comment was removed locally before the request, so the review
            // is fetched again to bring it back, no longer deletable.
            timeLimitExpired();
            // Runs inside the failure callback and blocks it until the fetch completes.
            new FetchReviewJob(mReviewId).runSynchronously();
        }
    }
}
