/*
 * Signs the user in as a guest. The job POSTs to "/guests", maps the returned user into Realm,
 * marks it as a guest and stores the authentication token taken from the raw JSON. It then opens
 * the active session for that user and posts a successful CompletedEvent once the session is open.
 * Failures and cancellations post an unsuccessful event instead.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.network.mapping.UserMapping;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import org.json.simple.JSONObject;

public class ConnectAsGuestJob extends BaseJob implements
        RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/guests";

    public ConnectAsGuestJob() {
        super(new Params(Priority.UX));
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();

        // The mapper is given this job's Realm, and the mapped User is later edited in a
        // transaction on that same Realm.
        RestRequest<User> request = buildRequest(RestClient.getInstance(), new ObjectMapper<>(realm));
        request.setCompletionListener(this);
        request.execute();


        // Success is checked after execute returns, so the response is handled here in the job and
        // onRequestSuccess stays empty.
        if (request.isSuccessful()) {
            processResponse(realm, request);
        }
    }

    private RestRequest<User> buildRequest(RestClient client, ObjectMapper<User> objectMapper) {
        return new RestRequest<>(client, RestRequest.Method.POST, RESOURCE_PATH, objectMapper, new UserMapping());
    }

    private void processResponse(final Realm realm, RestRequest<User> request) {
        JSONObject responseJson = (JSONObject) request.getParsedResponse();
        final User user = request.getMappedResponse();
        // The token is read from the parsed JSON rather than from the mapped User, then set on the
        // user together with the guest flag.
        final String authToken = ObjectMapping.getString(responseJson, "authentication_token");

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                user.setGuest(true);
                user.setAuthenticationToken(authToken);
            }
        });

        Analytics.trackEvent("User signed in as guest");

        Session.openActiveSessionForUser(user, new Session.OpenSessionCompletionHandler() {
            @Override
            public void onSessionOpened(Session session, Session.State state, Object object) {
                postEvent(new CompletedEvent(true));
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        //no-op
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        Analytics.trackNetworkError("User failed to sign in as guest", error);
        postEvent(new CompletedEvent(false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // Cancellation is reported as a failure with a null error.
        onRequestFailure(request, null);
    }

    /**
     * Non-static inner class, so each event keeps a reference to the job that posted it.
     */
    public class CompletedEvent {
        public final boolean isSuccess;

        public CompletedEvent(boolean isSuccessful) {
            this.isSuccess = isSuccessful;
        }
    }
}
