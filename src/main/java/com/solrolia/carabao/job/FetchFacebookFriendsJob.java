/*
 * Collects the current user's Facebook friend ids and then fetches the matching users from the
 * app's server. onExecute first runs a Graph "my friends" request and waits on it, storing the
 * returned ids on the descriptor. It then hands off to the inherited collection fetch, which
 * builds its REST request from the descriptor's path, mapping and query parameters. A successful
 * response becomes the descriptor's displayed objects. Because the Graph call finishes first, the
 * friend ids are already on the descriptor when the server request is built.
 */
package com.solrolia.carabao.job;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.solrolia.carabao.descriptor.users.FacebookFriendsDescriptor;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class FetchFacebookFriendsJob extends FetchCollectionJob<User> {
    private final FacebookFriendsDescriptor mDescriptor;

    public FetchFacebookFriendsJob(FacebookFriendsDescriptor descriptor) {
        super(new Params(Priority.UX));
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        // Must run before super.onExecute so that the descriptor holds the Facebook ids when
        // buildRequest reads its parameters.
        requestFacebookFriends();
        super.onExecute();

        if (getResponse() != null) {
            mDescriptor.setDisplayedObjects(getResponse());
        }
    }

    private void requestFacebookFriends() {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        if (response.getError() == null) {
                            // If reading stops partway, the ids parsed before the bad entry are
                            // still stored below.
                            List<Long> facebookUserIds = new ArrayList<>(array.length());
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    facebookUserIds.add(array.getJSONObject(i).getLong("id"));
                                }
                            } catch (JSONException e) {
                                Timber.w(e, "Unable to read Facebook ids from response.");
                            }

                            // Locks on the outer job instance, not on the anonymous callback.
                            synchronized (FetchFacebookFriendsJob.this) {
                                mDescriptor.setFacebookUserIds(facebookUserIds);
                            }
                        } else {
                            // On a Graph error the descriptor's ids are not updated, and the
                            // server fetch in onExecute still runs.
                            Timber.w("Unable to lookup Facebook friends: %s", response.getError());
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Asking only for the "id" field keeps each friend entry down to the one value read above.
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        // Blocks until the callback has run, which is what lets onExecute continue in order.
        request.executeAndWait();
    }

    @Override
    protected RestRequest<List<User>> buildRequest(RestClient restClient, ObjectMapper<User> objectMapper) {
        RestRequest<List<User>> request = new RestRequest<>(restClient, RestRequest.Method.GET,
                mDescriptor.getResourcePath(), objectMapper, mDescriptor.getObjectMapping());
        request.setQueryParameters(mDescriptor.getParameters());
        return request;
    }
}
