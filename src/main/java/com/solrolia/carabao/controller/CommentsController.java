/*
 * Binds the shared collection controller to a review's comments and turns comment actions into
 * queued jobs. Posting looks up the review through the current descriptor before it builds a job.
 * Retrying and deleting build their jobs directly from an existing comment.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.ReviewCommentsDescriptor;
import com.solrolia.carabao.job.DeleteCommentJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.PostCommentJob;
import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;

import java.util.List;

public class CommentsController extends CollectionController<Comment> {
    public static final String TAG = "com.solrolia.carabao.controllers.CommentsController";

    /**
     * Returns true only when a job has been queued. It returns false when the descriptor or user
     * is missing, when the review is not in the realm, or when the job reports itself invalid. The
     * descriptor is cast, so it must be a ReviewCommentsDescriptor.
     */
    public boolean postComment(final User user, final String content, final List<MentionStruct> mentions) {
        if (mDescriptor == null || user == null) {
            return false;
        }

        Review baseReview = ((ReviewCommentsDescriptor) mDescriptor).getReview(getRealm());
        if (baseReview == null) {
            return false;
        }

        PostCommentJob job = new PostCommentJob(baseReview, user, content, mentions);
        if (job.isValid()) {
            JobProvider.getInstance().addJob(job);
            return true;
        }
        return false;
    }

    public void retryPostComment(Comment comment) {
        PostCommentJob job = new PostCommentJob(comment);
        JobProvider.getInstance().addJob(job);
    }

    public void deleteComment(Comment comment) {
        DeleteCommentJob job = new DeleteCommentJob(comment);
        JobProvider.getInstance().addJob(job);
    }
}
