/*
 * Lists the comments on one review from Realm, oldest first by createdAt; getReview looks up the
 * review itself, no server path is set and no fetch job is built.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.network.mapping.CommentMapping;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class ReviewCommentsDescriptor extends BaseDescriptor<Comment> {
    private final long mReviewId;

    public ReviewCommentsDescriptor(Review review) {
        // A null review falls back to id 0, which both the comment query and getReview then use.
        this(review != null ? review.getId() : 0);
    }

    public ReviewCommentsDescriptor(long reviewId) {
        super(new CommentMapping());
        mReviewId = reviewId;
    }

    public Review getReview(Realm realm) {
        return ModelUtil.findReviewById(realm, mReviewId);
    }

    @Override
    public List<Comment> queryCollection(Realm realm) {
        return realm.where(Comment.class).equalTo("review.id", mReviewId).findAllSorted("createdAt", Sort.ASCENDING);
    }

    @Override
    public FetchCollectionJob<Comment> buildFetchCollectionJob() {
        return null;
    }
}
