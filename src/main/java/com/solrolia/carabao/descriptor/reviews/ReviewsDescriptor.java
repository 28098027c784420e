/*
 * Base for review collections: both constructors give the parent a fresh ReviewMapping, and one
 * also passes a resource path that may be null.
 */
package com.solrolia.carabao.descriptor.reviews;

import android.support.annotation.Nullable;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.network.mapping.ReviewMapping;

public abstract class ReviewsDescriptor extends BaseDescriptor<Review> {
    public ReviewsDescriptor() {
        super(new ReviewMapping());
    }

    public ReviewsDescriptor(@Nullable String resourcePath) {
        super(resourcePath, new ReviewMapping());
    }
}
