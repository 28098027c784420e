/*
 * Shared base for the review feeds: it binds reviews to the review mapping, sets a page limit and
 * builds a feed-specific fetch job. Each subclass supplies its path, its local query and a tag.
 */
package com.solrolia.carabao.descriptor.feed;

import android.support.annotation.Nullable;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchFeedJob;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.network.mapping.ReviewMapping;

public abstract class FeedDescriptor extends BaseDescriptor<Review> {

    private static final int DEFAULT_LIMIT = 30;
    public FeedDescriptor(@Nullable String resourcePath) {
        super(resourcePath, new ReviewMapping());
        // Every feed starts with a limit of 30 items, set right after the base constructor.
        setLimit(DEFAULT_LIMIT);
    }

    @Override
    public FetchCollectionJob<Review> buildFetchCollectionJob() {
        // All feeds share one job type, which receives this descriptor so it can use its path,
        // limit and mapping.
        return new FetchFeedJob(this);
    }

    public abstract String getTag();
}
