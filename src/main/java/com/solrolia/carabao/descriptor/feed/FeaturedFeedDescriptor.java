/*
 * Describes the featured-review feed: it uses the featured path and reads stored reviews that have
 * a positive rating and a featuredAt value.
 */
package com.solrolia.carabao.descriptor.feed;

import com.solrolia.carabao.model.Review;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class FeaturedFeedDescriptor extends FeedDescriptor {

    public static final String TAG = "com.solrolia.carabao.descriptor.FeaturedFeed";

    public FeaturedFeedDescriptor() {
        super("/feed/featured");
    }

    @Override
    public List<Review> queryCollection(Realm realm) {
        RealmResults<Review> results = realm.where(Review.class)
                .greaterThan("rating", 0)
                .isNotNull("featuredAt")
                .findAll();
        // Most recently featured reviews come first, and reviews featured at the same moment fall
        // back to newest creation time.
        results.sort("featuredAt", Sort.DESCENDING, "createdAt", Sort.DESCENDING);
        return results;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
