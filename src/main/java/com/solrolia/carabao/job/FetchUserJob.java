/*
 * Fetches one user by id and, after the object-job superclass has run, records how many activities
 * the raw JSON response carried. Requests for the signed-in user go to the profile path, and all
 * other users go to their own path. When the object is deleted, the reviews and comments written
 * by that user are cleared first, in a separate transaction.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.UserMapping;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class FetchUserJob extends FetchObjectJob<User> {

    private static final String USER_RESOURCE_PATH = "/users/%d";
    private static final String PROFILE_RESOURCE_PATH = "/profile";

    /**
     * Stays 0 when the parsed response is not a JSON object or has no activities array.
     */
    private int mFetchedActivitiesCount = 0;

    public FetchUserJob(final long userId) {
        super(User.class, userId, new Params(Priority.UX).groupBy("user"));
    }

    public int getFetchedActivitiesCount() {
        return mFetchedActivitiesCount;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        grabActivitiesCount();
    }

    @Override
    protected RestRequest<User> buildRequest(RestClient client, ObjectMapper<User> mapper) {
        Realm realm = getRealm();
        User user = User.getCurrentUser(realm);
        String path;
        // When the id matches the current user, /profile is used. A different user, for example id
        // 42, gives /users/42.
        if (user != null && user.getId() == getObjectId()) {
            path = PROFILE_RESOURCE_PATH;
        } else {
            path = String.format(Locale.US, USER_RESOURCE_PATH, getObjectId());
        }
        return new RestRequest<>(client, RestRequest.Method.GET, path, mapper, new UserMapping());
    }

    @Override
    protected void deleteObject() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                long mId = getObjectId();
                // Matching is on the nested user.id field, so every review and comment by that
                // user is removed before super.deleteObject runs.
                realm.where(Review.class).equalTo("user.id", mId).findAll().clear();
                realm.where(Comment.class).equalTo("user.id", mId).findAll().clear();
            }
        });
        super.deleteObject();
    }

    private void grabActivitiesCount() {
        Object parsed = getRequest().getParsedResponse();
        if (parsed instanceof JSONObject) {
            JSONArray jsonActivities = (JSONArray) ((JSONObject) parsed).get("activities");
            mFetchedActivitiesCount = jsonActivities != null ? jsonActivities.size() : 0;
        }
    }

}
