/*
 * Fetches a page of reviews written by a user, links each returned review to the user the
 * descriptor resolves in one Realm transaction, then updates the displayed reviews. Offset 0
 * replaces the shown reviews, and later pages are appended.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.reviews.UserReviewsDescriptor;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.List;

public class FetchUserReviewsJob extends FetchCollectionJob<Review> {

    private final UserReviewsDescriptor mDescriptor;

    public FetchUserReviewsJob(UserReviewsDescriptor descriptor) {
        super(new Params(Priority.UX), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        User user = mDescriptor.getUser(getRealm());
        List<Review> reviews = getResponse();
        // A missing local user skips the display update too, leaving the shown reviews unchanged
        // even when the server returned some.
        if (reviews != null && user != null) {
            assignReviewsToUser(user, reviews);
            if (mDescriptor.getOffset() == 0) mDescriptor.setDisplayedObjects(reviews);
            else mDescriptor.appendDisplayedObjects(reviews);
        }
    }

    private void assignReviewsToUser(final User user, final List<Review> reviews) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Review r : reviews) {
                    r.setUser(user);
                }
            }
        });
    }

}
