/*
 * Fetches the server's draft-review data for one place and copies the recommend and credit targets
 * onto a shared DraftReview. onExecute runs a GET request synchronously, with this job registered
 * as its completion listener. During that call a failure records a job error and may mark the
 * place as gone. Once the request returns, a non-null parsed body is mapped onto the draft while
 * holding the draft's own lock. Callers can check isPlaceGone afterwards to tell a missing place
 * from other failures.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.DraftReview;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.network.mapping.UserMapping;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class FetchDraftReviewJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    /**
     * The place id fills %d, so place 42 gives "/places/42/reviews/new".
     */
    private static final String RESOURCE_PATH = "/places/%d/reviews/new";

    private final DraftReview mDraftReview;
    /**
     * Set only by onRequestFailure, on a 404 status, and read through isPlaceGone.
     */
    private boolean mPlaceGone;

    public FetchDraftReviewJob(DraftReview draftReview) {
        super(new Params(Priority.UX));
        mDraftReview = draftReview;
    }

    public boolean isPlaceGone() {
        synchronized (this) {
            return mPlaceGone;
        }
    }

    @Override
    public void onExecute() throws Throwable {
        // Locale.US keeps the formatted id in ASCII digits whatever the device locale is.
        String path = String.format(Locale.US, RESOURCE_PATH, mDraftReview.getPlaceId());
        RestRequest<JSONObject> request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.GET, path);
        request.setCompletionListener(this);
        request.execute();

        // The request has finished here, so the listener callbacks have already run; a failed
        // request is expected to leave this null, and then the draft is not touched.
        JSONObject response = (JSONObject) request.getParsedResponse();

        if (response != null) {
            mapDraftReview(getRealm(), response);
        }
    }

    private void mapDraftReview(Realm realm, JSONObject response) {
        // Locking on the draft makes each group of setters land together for any other code that
        // also synchronizes on the same DraftReview.
        synchronized (mDraftReview) {
            ObjectMapper<User> objectMapper = new ObjectMapper<>(realm);
            UserMapping objectMapping = new UserMapping();
            // When a key is absent, that part of the draft keeps its earlier values rather than
            // being cleared.
            if (response.containsKey("recommend_to")) {
                JSONArray recommendedUsers = (JSONArray) response.get("recommend_to");
                int userCount = recommendedUsers.size();
                Set<Long> recommendToIds = new HashSet<>(userCount);
                Map<Long, Integer> lastRatings = new HashMap<>(userCount);
                Map<Long, Boolean> recommendedStatues = new HashMap<>(userCount);
                for (Object object : recommendedUsers) {
                    JSONObject jsonObject = (JSONObject) object;
                    // Each user object is mapped into Realm through UserMapping, and its id
                    // becomes the key for the three collections below; a user listed twice keeps
                    // the values from its last entry.
                    long userId = objectMapper.mapObject(jsonObject, objectMapping).getId();
                    int rating = ObjectMapping.getNumber(jsonObject, "last_review.rating").intValue();
                    boolean wasRecommended = ObjectMapping.getBoolean(jsonObject, "was_recommended");

                    recommendToIds.add(userId);
                    lastRatings.put(userId, rating);
                    recommendedStatues.put(userId, wasRecommended);
                }

                mDraftReview.setRecommendTo(recommendToIds);
                mDraftReview.setLastRatings(lastRatings);
                mDraftReview.setRecommendedStatuses(recommendedStatues);
            }

            if (response.containsKey("credit_to")) {
                JSONArray creditToUsers = (JSONArray) response.get("credit_to");
                int userCount = creditToUsers.size();
                Map<Long, Long> creditToIds = new HashMap<>(userCount);
                Map<Long, Boolean> creditedStatuses = new HashMap<>(userCount);
                // Every entry's "id" is read, but only entries with a "from" user are stored,
                // keyed by that user's id and mapped to the credit id.
                for (Object object : creditToUsers) {
                    JSONObject jsonObject = (JSONObject) object;
                    JSONObject jsonUser = (JSONObject) jsonObject.get("from");
                    long creditId = ObjectMapping.getNumber(jsonObject, "id").longValue();

                    if (jsonUser != null) {
                        long userId = objectMapper.mapObject(jsonUser, objectMapping).getId();
                        boolean wasCredited = ObjectMapping.getBoolean(jsonObject, "was_credited");
                        creditToIds.put(userId, creditId);
                        creditedStatuses.put(userId, wasCredited);
                    }
                }

                mDraftReview.setCreditTo(creditToIds);
                mDraftReview.setCreditedStatuses(creditedStatuses);
            }
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // no-op
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        if (error != null && error.getStatusCode() == RestError.Status.NOT_FOUND) {
            // Any other failure status still records the job error below, but leaves the
            // place-gone flag false.
            mPlaceGone = true;
        }

        setError(new JobError(error));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // no-op
    }
}
