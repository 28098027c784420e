/*
 * Describes the feed of recent reviews from everyone: it points the shared feed setup at the
 * recent-feed path and reads stored reviews from Realm, newest first.
 */
package com.solrolia.carabao.descriptor.feed;

import com.solrolia.carabao.model.Review;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class EveryoneFeedDescriptor extends FeedDescriptor {

    public static final String TAG = "com.solrolia.carabao.descriptor.EveryoneFeed";

    public EveryoneFeedDescriptor() {
        super("/feed/recent");
    }

    @Override
    public List<Review> queryCollection(Realm realm) {
        // Only reviews with a positive rating are kept, and the grouped OR also requires text
        // content or at least one photo, so a rating without text or photos never appears.
        RealmResults<Review> results = realm.where(Review.class)
                .greaterThan("rating", 0)
                .beginGroup()
                .isNotNull("content").or().greaterThan("photosCount", 0)
                .endGroup()
                .findAll();
        results.sort("createdAt", Sort.DESCENDING);
        return results;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
