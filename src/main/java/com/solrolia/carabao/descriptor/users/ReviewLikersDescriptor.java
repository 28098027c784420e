/*
 * Points the users collection at /reviews/{id}/likes for one review id, using the inherited
 * UserMapping and FetchUsersJob.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class ReviewLikersDescriptor extends UsersDescriptor {
    public static final String TAG = ReviewLikersDescriptor.class.getName();

    private final long mReviewId;

    public ReviewLikersDescriptor(long reviewId) {
        mReviewId = reviewId;
    }

    @Override
    public String getResourcePath() {
        // For example, review 5 gives /reviews/5/likes.
        return String.format(Locale.US, "/reviews/%d/likes", mReviewId);
    }
}
