/*
 * Fetches one review by id with a GET on its resource path, letting the object-job superclass run
 * it and map it through the given mapper and a ReviewMapping.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ReviewMapping;
import com.path.android.jobqueue.Params;

import java.util.Locale;

public class FetchReviewJob extends FetchObjectJob<Review> {

    public FetchReviewJob(final long reviewId) {
        super(Review.class, reviewId, new Params(Priority.UX).groupBy("review"));
    }

    @Override
    protected RestRequest<Review> buildRequest(RestClient client, ObjectMapper<Review> mapper) {
        // Locale.US keeps the id formatted with ASCII digits whatever the device locale.
        return new RestRequest<>(client, RestRequest.Method.GET,
                String.format(Locale.US, "/reviews/%d", getObjectId()), mapper, new ReviewMapping());
    }

}
