/*
 * Fetches one page of reviews for a feed descriptor and marks the results for following feeds.
 * After the inherited fetch, reviews from a FollowingFeedDescriptor are flagged as belonging to
 * the feed inside a Realm transaction. On the first page the descriptor's limit is set to the
 * number returned, so twenty reviews give a limit of twenty. Jobs in the "feed" group run one at a
 * time in the job queue.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.feed.FeedDescriptor;
import com.solrolia.carabao.descriptor.feed.FollowingFeedDescriptor;
import com.solrolia.carabao.model.Review;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.List;

public class FetchFeedJob extends FetchCollectionJob<Review> {
    private final FeedDescriptor mDescriptor;

    public FetchFeedJob(FeedDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("feed"), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();

        List<Review> response = getResponse();
        if (response != null) {
            if (mDescriptor instanceof FollowingFeedDescriptor) {
                assignReviewsToFeed(response);
            }

            // Only offset 0 resets the limit; later pages leave it as it is.
            if (mDescriptor.getOffset() == 0) {
                mDescriptor.setLimit(response.size());
            }
        }
    }

    private void assignReviewsToFeed(final List<Review> reviews) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Review review : reviews) {
                    review.setBelongsToFeed(true);
                }
            }
        });
    }
}
