/*
 * Fetches a page of reviews through the collection superclass, then links each returned review to
 * the place the descriptor resolves from Realm and updates the descriptor's displayed reviews. The
 * super.onExecute call must come first because it fills getResponse. Jobs grouped as "place" run
 * one at a time.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.reviews.PlaceReviewsDescriptor;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.List;

public class FetchPlaceReviewsJob extends FetchCollectionJob<Review> {

    private final PlaceReviewsDescriptor mDescriptor;

    public FetchPlaceReviewsJob(PlaceReviewsDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("place"), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        Place place = mDescriptor.getPlace(getRealm());
        List<Review> reviews = getResponse();
        // Reviews are linked only when the place is stored locally and the request produced a
        // list; otherwise the stored reviews keep whatever place they had.
        if (place != null && reviews != null) {
            assignReviewsToPlace(place, reviews);
        }
        // Offset 0 replaces the displayed reviews and any later page is appended. A null response
        // leaves the displayed reviews as they were.
        if (reviews != null) {
            if (mDescriptor.getOffset() == 0) mDescriptor.setDisplayedObjects(reviews);
            else mDescriptor.appendDisplayedObjects(reviews);
        }
    }

    private void assignReviewsToPlace(final Place place, final List<Review> reviews) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // All reviews get their place inside one write transaction, so the whole batch is
                // committed together.
                for (Review r : reviews) {
                    r.setPlace(place);
                }
            }
        });
    }

}
