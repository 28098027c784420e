/*
 * Points the users collection at /reviews/{id}/credits for one review id, using the inherited
 * UserMapping and FetchUsersJob.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class ReviewCreditorsDescriptor extends UsersDescriptor {
    public static final String TAG = ReviewCreditorsDescriptor.class.getName();

    private final long mReviewId;

    public ReviewCreditorsDescriptor(long reviewId) {
        mReviewId = reviewId;
    }

    @Override
    public String getResourcePath() {
        // For example, review 5 gives /reviews/5/credits.
        return String.format(Locale.US, "/reviews/%d/credits", mReviewId);
    }
}
