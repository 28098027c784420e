/*
 * Describes the feed of the people the user follows: it reads stored reviews flagged as belonging
 * to the feed.
 */
package com.solrolia.carabao.descriptor.feed;

import com.solrolia.carabao.model.Review;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class FollowingFeedDescriptor extends FeedDescriptor {

    public static final String TAG = "com.solrolia.carabao.descriptor.FollowingFeed";

    public FollowingFeedDescriptor() {
        super("/feed");
    }

    @Override
    public List<Review> queryCollection(Realm realm) {
        RealmResults<Review> results = realm.where(Review.class)
                .equalTo("belongsToFeed", true)
                .findAll();
        // Sorting on id as well gives reviews with the same creation time a fixed order, highest
        // id first.
        results.sort("createdAt", Sort.DESCENDING, "id", Sort.DESCENDING);
        return results;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
