/*
 * Posts a comment on a review, first saving it locally with status uploading so it shows before
 * the server answers. One constructor starts a new comment with a fresh UUID; the other retries a
 * comment that is already stored, found by its UUID. onExecute validates the content, creates or
 * reloads the local Comment, marks it uploading and sends it to the review's comments endpoint
 * with the job as listener. Success marks the comment uploaded, and failure marks it failed and
 * keeps it. Cancellation deletes it and restores the review's count and commented flag. Each of
 * these paths posts a CompletedEvent keyed by the UUID.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.CommentMapping;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.comment.CommentContentValidator;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PostCommentJob extends BaseJob
        implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/reviews/%d/comments";

    private final long mReviewId;
    private final long mUserId;
    private final String mContent;
    private final List<MentionStruct> mMentions;
    /**
     * The review's commented flag as it was when the job was built; it is restored on cancel.
     */
    private final boolean mPreviousCommentedStatus;
    /**
     * Local key of the comment, tying together the stored Comment, the retry constructor and
     * CompletedEvent.
     */
    private final String mCommentUuid;
    /**
     * True for the retry constructor; onExecute then loads the existing Comment instead of
     * creating one.
     */
    private final boolean mRetry;

    /**
     * Set in onExecute and used by every callback; it stays null if validation stops the job
     * before it is set.
     */
    private Comment mComment;

    private final Validator<CharSequence> mContentValidator;

    public static final class CompletedEvent {
        public final String commentUuid;
        public final boolean successful;

        CompletedEvent(String commentUuid, boolean successful) {
            this.commentUuid = commentUuid;
            this.successful = successful;
        }
    }

    public PostCommentJob(Review review, User commenter, String content,
                          List<MentionStruct> mentions) {
        super(new Params(Priority.UX));
        mReviewId = review.getId();
        mUserId = commenter.getId();
        mContent = content;
        mPreviousCommentedStatus = review.isCommented();
        mCommentUuid = UUID.randomUUID().toString();
        mMentions = mentions;
        mRetry = false;
        mContentValidator = new CommentContentValidator();
    }

    /**
     * Rebuilds the job from a stored comment, reusing its UUID and turning its stored mentions
     * back into structs.
     */
    public PostCommentJob(Comment comment) {
        super(new Params(Priority.UX));
        mReviewId = comment.getReview().getId();
        mUserId = comment.getUser().getId();
        mContent = comment.getContent();
        mPreviousCommentedStatus = comment.getReview().isCommented();
        mCommentUuid = comment.getUuid();
        mMentions = MentionStruct.structsFromMentions(comment.getMentions());
        mRetry = true;
        mContentValidator = new CommentContentValidator();
    }

    public boolean isValid() {
        return mContentValidator.validateValue(mContent).valid;
    }


    // Job logic ///////////////////////////////////////////////////////////////

    @Override
    public void onExecute() throws Throwable {
        // Invalid content ends the job silently, with no local comment and no event.
        if (!isValid()) return;

        Realm realm = getRealm();
        Review review = realm.where(Review.class).equalTo("id", mReviewId).findFirst();
        User commenter = realm.where(User.class).equalTo("id", mUserId).findFirst();
        // The sanitized text is what gets stored on a new comment; postComment later marks up the
        // stored text with the mentions.
        String sanitizedContent = MentionStruct.sanitizedParagraphsAffectingMentions(mContent, mMentions);

        if (!mRetry) {
            mComment = createComment(realm, review, commenter, sanitizedContent, mMentions);
        } else {
            mComment = realm.where(Comment.class).equalTo("uuid", mCommentUuid).findFirst();
        }
        // Also resets a retried comment, e.g. one left as failed, back to uploading.
        markCommentWithStatus(realm, mComment, "uploading");
        postComment(realm, mComment);
    }

    /**
     * Uses a manual begin and commit so that reading and incrementing the count and creating the
     * comment happen in one write. On any exception the transaction is cancelled before
     * rethrowing, so Realm is not left mid-write. E.g. a review with 4 comments ends with 5 and is
     * marked commented.
     */
    private Comment createComment(Realm realm, Review review, User commenter, String content, List<MentionStruct> mentions) {
        try {
            realm.beginTransaction();

            int numberOfComments = review.getCommentsCount();

            Comment comment = realm.createObject(Comment.class);
            comment.setUuid(mCommentUuid);
            comment.setUser(commenter);
            comment.setReview(review);
            comment.setContent(content);
            comment.setMentions(MentionStruct.mentionsFromStructs(realm, mentions));
            comment.setStatus("uploading");
            comment.setCreatedAt(new Date());

            review.setCommentsCount(numberOfComments + 1);
            review.setCommented(true);

            realm.commitTransaction();
            return comment;
        } catch (Exception e) {
            if (realm != null)
                realm.cancelTransaction();
            throw e;
        }
    }

    private void markCommentWithStatus(Realm realm, final Comment comment, final String status) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                comment.setStatus(status);
            }
        });
    }

    private void postComment(Realm realm, Comment comment) {
        String path = String.format(Locale.US, RESOURCE_PATH, mReviewId);
        String content = MentionStruct.markupContent(comment.getContent(), mMentions);
        // The body is sent as comment: {content: marked-up text}.
        Map<String, String> submission = new HashMap<>();
        submission.put("content", content);

        RestRequest request = new RestRequest<>(RestClient.getInstance(),
                                                RestRequest.Method.POST, path,
                                                new ObjectMapper<>(realm, comment, null),
                                                new CommentMapping());
        request.setBodyParameter("comment", submission);
        request.setCompletionListener(this);
        request.execute();
    }

    /**
     * Deletes the local comment and reverses createComment's count and flag changes; does nothing
     * if no comment was set.
     */
    private void rollback() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Review review = realm.where(Review.class).equalTo("id", mReviewId).findFirst();
                if (mComment != null) {
                    mComment.removeFromRealm();
                    review.setCommentsCount(review.getCommentsCount() - 1);
                    review.setCommented(mPreviousCommentedStatus);
                }
            }
        });
    }


    // Request Callback ////////////////////////////////////////////////////////

    @Override
    public void onRequestSuccess(Request request, Response response) {
        trackAnalytics();
        markCommentWithStatus(getRealm(), mComment, "uploaded");
        postEvent(new PostCommentJob.CompletedEvent(mCommentUuid, true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // The comment is kept with status failed, so it can later be passed to the retry
        // constructor.
        markCommentWithStatus(getRealm(), mComment, "failed");
        postEvent(new PostCommentJob.CompletedEvent(mCommentUuid, false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        rollback();
        postEvent(new PostCommentJob.CompletedEvent(mCommentUuid, false));
    }


    // Utils ///////////////////////////////////////////////////////////////////

    private void trackAnalytics() {
        Analytics.trackEvent("User commented on review");
        // The mention count is sent as a string; e.g. two mentions give Count "2".
        if(mMentions != null && mMentions.size() > 0) {
            Analytics.trackEvent("User mentioned people in comment", Collections.singletonMap("Count", Integer.toString(mMentions.size())));
        }
    }

}
