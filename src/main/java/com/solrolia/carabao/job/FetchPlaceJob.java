/*
 * Fetches one place by id and records the ids of its reviews found in the raw response. The
 * inherited fetch maps the body through PlaceMapping onto the stored Place. grabReviewsCount then
 * reads the parsed JSON again for reviews.all. For example,
 * {"reviews":{"all":[{"id":7},{"id":9}]}} gives [7, 9].
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.network.mapping.PlaceMapping;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class FetchPlaceJob extends FetchObjectJob<Place> {
    /**
     * Starts empty and is replaced only when the parsed body is a JSON object.
     */
    private List<Long> mFetchedReviewIds = new ArrayList<>();

    public FetchPlaceJob(long placeId) {
        super(Place.class, placeId, new Params(Priority.UX).groupBy("place"));
    }

    public List<Long> getFetchedReviewIds() {
        return mFetchedReviewIds;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        // Runs after the request, because it reads the parsed response kept by getRequest.
        grabReviewsCount();
    }

    @Override
    protected RestRequest<Place> buildRequest(RestClient restClient, ObjectMapper<Place> objectMapper) {
        // Place 42 gives "/places/42".
        String resourcePath = String.format(Locale.US, "/places/%d", getObjectId());
        return new RestRequest<>(restClient, RestRequest.Method.GET, resourcePath, objectMapper, new PlaceMapping());
    }

    private void grabReviewsCount() {
        Object parsedResponse = getRequest().getParsedResponse();
        if (parsedResponse instanceof JSONObject) {
            JSONObject reviewsObject = (JSONObject) ((JSONObject) parsedResponse).get("reviews");
            JSONArray reviews = reviewsObject != null ? (JSONArray) reviewsObject.get("all") : null;
            if (reviews != null) {
                mFetchedReviewIds = new ArrayList<>(reviews.size());
                for (Object review : reviews) {
                    mFetchedReviewIds.add(ObjectMapping.getNumber((JSONObject) review, "id").longValue());
                }

            } else {
                // A missing "reviews" object or "all" array yields an immutable empty list.
                mFetchedReviewIds = Collections.emptyList();
            }
        }
    }
}
