/*
 * Describes the explore screen's place search for one fixed filter. The filter chooses the request
 * path, while the location, query and category can be changed later. Each setter calls
 * notifyChanged, and getParameters turns whatever is set into request parameters. All access is
 * synchronized on the descriptor.
 */
package com.solrolia.carabao.descriptor.places;

import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrolia.carabao.descriptor.ExplorableDescriptor;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.ExploreLocation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExplorePlacesDescriptor extends PlacesDescriptor implements ExplorableDescriptor {

    private final Filter mFilter;
    @Nullable
    private Location mCurrentLocation;
    private String mQuery;
    @Nullable
    private ExploreLocation mSearchLocation;

    /**
     * -1 means no category, and the setter also maps an id of 0 to -1.
     */
    private long mCategoryId = -1;
    private long mTopCategoryId = -1;

    public ExplorePlacesDescriptor(Filter filter) {
        this.mFilter = filter;
    }

    /**
     * Every search setting except the filter is copied, and the target's notifyChanged is not
     * called. Only this object's lock is held, not the target's.
     */
    public synchronized void copyParametersInto(ExplorePlacesDescriptor target) {
        target.mCurrentLocation = mCurrentLocation;
        target.mQuery = mQuery;
        target.mSearchLocation = mSearchLocation;

        target.mCategoryId = mCategoryId;
        target.mTopCategoryId = mTopCategoryId;
    }

    @Override
    public synchronized String getResourcePath() {
        // Every Filter constant has a case here.
        switch (mFilter) {
            case LATEST:
                return "/places/latest";
            case TRENDING:
                return "/places/trending";
            case NEARBY:
                return "/places/nearby";
            case SPECIALS:
                return "/places/specials";
            case BEST:
                return "/places/best";
            case FOLLOWING:
                return "/places/following";
            case HAVENT_TRIED:
                return "/places/havent-tried";
            case UNCHARTED:
                return "/places/uncharted";
            case OPEN_NOW:
                return "/places/open-now";
        }
        // Reached only if a Filter constant has no case above.
        throw new UnsupportedOperationException("Unsupported filter.");
    }

    public synchronized String getFilterName() {
        return mFilter.name();
    }

    @Nullable
    public synchronized Location getCurrentLocation() {
        return mCurrentLocation;
    }

    @Override
    public synchronized String getQuery() {
        return mQuery;
    }

    @Nullable
    @Override
    public synchronized ExploreLocation getSearchLocation() {
        return mSearchLocation;
    }

    @Override
    public synchronized long getCategoryId() {
        return mCategoryId;
    }

    public synchronized void setCurrentLocation(Location location) {
        this.mCurrentLocation = location;
        notifyChanged();
    }

    public synchronized void setQuery(String query) {
        // An empty string is stored as null, so clearing the search field removes the "q"
        // parameter.
        this.mQuery = TextUtils.isEmpty(query) ? null : query;
        notifyChanged();
    }

    public synchronized void setCategory(Category category) {
        if (category != null) {
            // For a subcategory with id 12 and parent 3, this stores 12 and 3. For a top-level
            // category with id 3 and parent 0, it stores 3 and -1.
            mCategoryId = category.getId() != 0 ? category.getId() : -1;
            mTopCategoryId = category.getParentId() != 0 ? category.getParentId() : -1;
        } else {
            mCategoryId = -1;
            mTopCategoryId = -1;
        }
        notifyChanged();
    }

    public synchronized void setSearchLocation(ExploreLocation location) {
        this.mSearchLocation = location;
        notifyChanged();
    }

    @Override
    public synchronized Map<String, Object> getParameters() {
        // The base parameters are copied into a new map, so adding entries here leaves the base's
        // map untouched.
        Map<String, Object> parameters = new HashMap<>(super.getParameters());

        // Add location, query and category fields when they are set.
        if (mCurrentLocation != null) {
            // Coordinates get eight decimals with a dot separator, so a latitude of 14.5 is sent
            // as "14.50000000" whatever the device locale.
            parameters.put("latitude", String.format(Locale.US, "%.8f", mCurrentLocation.getLatitude()));
            parameters.put("longitude", String.format(Locale.US, "%.8f", mCurrentLocation.getLongitude()));
        }

        if (mSearchLocation != null) {
            parameters.put("location", mSearchLocation.toParameterString());
        }

        if (!TextUtils.isEmpty(mQuery)) {
            parameters.put("q", mQuery);
        }

        // A subcategory (id 12, parent 3) is sent as category_id=12. A top-level category (id 3,
        // no parent) is sent as top_category_id=3. The stored parent id itself is never sent.
        if (mTopCategoryId != -1 && mCategoryId != -1) {
            parameters.put("category_id", mCategoryId);
        } else if (mCategoryId != -1) {
            parameters.put("top_category_id", mCategoryId);
        }

        return parameters;
    }

    /**
     * Each constant selects one path in getResourcePath.
     */
    public enum Filter {
        LATEST,
        TRENDING,
        NEARBY,
        SPECIALS,
        BEST,
        FOLLOWING,
        HAVENT_TRIED,
        UNCHARTED,
        OPEN_NOW;
    }
}
