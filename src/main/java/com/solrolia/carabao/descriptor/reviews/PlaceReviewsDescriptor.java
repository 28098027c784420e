/*
 * Describes the review collection of one place by its id. The id fills the path
 * /places/{id}/reviews and is used to look the place up in a Realm, and this descriptor is handed
 * to a FetchPlaceReviewsJob to fetch the reviews.
 */
package com.solrolia.carabao.descriptor.reviews;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchPlaceReviewsJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;

import java.util.Locale;

public class PlaceReviewsDescriptor extends ReviewsDescriptor {
    public static final String TAG = PlaceReviewsDescriptor.class.getName();

    private final long mPlaceId;

    public PlaceReviewsDescriptor(Place place) {
        // A null place maps to id 0, so the path becomes /places/0/reviews instead of failing
        // here.
        this(place != null ? place.getId() : 0);
    }

    public PlaceReviewsDescriptor(long placeId) {
        mPlaceId = placeId;
    }

    public Place getPlace(Realm realm) {
        return ModelUtil.findPlaceById(realm, mPlaceId);
    }

    @Override
    public String getResourcePath() {
        // Locale.US keeps the id in ASCII digits whatever the device locale, e.g. 42 gives
        // /places/42/reviews.
        return String.format(Locale.US, "/places/%d/reviews", mPlaceId);
    }

    @Override
    public FetchCollectionJob<Review> buildFetchCollectionJob() {
        return new FetchPlaceReviewsJob(this);
    }
}
