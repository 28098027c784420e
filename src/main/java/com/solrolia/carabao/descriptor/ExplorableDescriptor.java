/*
 * Exposes the search text, category id and location a descriptor explores with.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.model.ExploreLocation;

public interface ExplorableDescriptor {
    int NO_CATEGORY = -1;

    String getQuery();

    long getCategoryId();

    ExploreLocation getSearchLocation();
}
