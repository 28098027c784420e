/*
 * Describes one user's reviews, fetched from /users/{id}/reviews with a default limit of ten, and
 * optionally narrowed by a text query and a search location. Setting either filter calls
 * notifyChanged, and each filter is added to the request parameters when present. Locally,
 * queryCollection reads all of the user's reviews straight from Realm, newest first, unless a
 * filter is active; in that case it defers to the parent's query.
 */
package com.solrolia.carabao.descriptor.reviews;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrolia.carabao.descriptor.ExplorableDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchUserReviewsJob;
import com.solrolia.carabao.model.ExploreLocation;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserReviewsDescriptor extends ReviewsDescriptor implements ExplorableDescriptor {
    public static final String TAG = UserReviewsDescriptor.class.getName();

    /**
     * Applied through setLimit in the long constructor, which the User constructor also reaches.
     */
    private static final int DEFAULT_LIMIT = 10;

    private final long mUserId;
    @Nullable private ExploreLocation mSearchLocation;
    private String mQuery;

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public ExploreLocation getSearchLocation() {
        return mSearchLocation;
    }

    public void setQuery(@Nullable String query) {
        mQuery = query;
        notifyChanged();;
    }

    public void setSearchLocation(@Nullable ExploreLocation searchLocation) {
        mSearchLocation = searchLocation;
        notifyChanged();
    }

    public UserReviewsDescriptor(@Nullable User user) {
        // A null user falls back to id 0.
        this(user != null ? user.getId() : 0);
    }

    public UserReviewsDescriptor(long userId) {
        mUserId = userId;
        setLimit(DEFAULT_LIMIT);
    }

    public User getUser(Realm realm) {
        return ModelUtil.findUserById(realm, mUserId);
    }

    @Override
    public String getResourcePath() {
        return String.format(Locale.US, "/users/%d/reviews", mUserId);
    }

    @Override
    public Map<String, Object> getParameters() {
        // Copies the parent's map before adding keys, so the parent's own map is left unchanged.
        Map<String, Object> params = new HashMap<>(super.getParameters());
        if (mSearchLocation != null) {
            params.put("location", mSearchLocation.toParameterString());
        }

        if (!TextUtils.isEmpty(mQuery)) {
            params.put("q", mQuery);
        }

        return params;
    }

    /**
     * Searching means the query has text or the location yields a non-null parameter string; a
     * location whose parameter string is null does not count as searching.
     */
    private boolean isSearching() {
        return !TextUtils.isEmpty(mQuery) ||
                (mSearchLocation != null && mSearchLocation.toParameterString() != null);
    }

    @Override
    public List<Review> queryCollection(Realm realm) {
        if (isSearching()) {
            return super.queryCollection(realm);
        } else {
            // Without filters the user's reviews are matched in Realm by user.id and sorted newest
            // createdAt first.
            return realm.where(Review.class)
                    .equalTo("user.id", mUserId)
                    .findAllSorted("createdAt", Sort.DESCENDING);
        }
    }

    @Override
    public FetchCollectionJob<Review> buildFetchCollectionJob() {
        return new FetchUserReviewsJob(this);
    }

    @Override
    public long getCategoryId() {
        return -1;
    }
}
