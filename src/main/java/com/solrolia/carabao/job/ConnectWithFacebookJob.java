/*
 * Exchanges a Facebook login's access token for an app account. The token is POSTed to the
 * Facebook auth path, and the returned user is mapped into Realm, marked as non-guest and given
 * the authentication token from the JSON. The active session is then opened for that user.
 * onRequestSuccess records whether the server created a new account, and processResponse uses that
 * flag to pick the analytics event. CompletedEvent reports either the user with its new-account
 * flag or a typed Error.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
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

import java.util.Collections;

import org.json.simple.JSONObject;

public class ConnectWithFacebookJob extends BaseJob implements RestRequest
        .OnRequestCompletionListener {

    public static final String RESOURCE_PATH = "/users/auth/facebook";

    /**
     * Written in the request's success callback and read later in processResponse and in the
     * session callback, so it is volatile.
     */
    private volatile boolean mNewUser = false;
    private String mSignUpAction;
    private final AccessToken mAccessToken;

    public ConnectWithFacebookJob(LoginResult result) {
        super(new Params(Priority.UX));
        // A null login result leaves the token null, which onExecute reports as a FACEBOOK error
        // without sending any request.
        mAccessToken = (result != null) ? result.getAccessToken() : null;
    }

    public void setSignUpAction(String action) {
        mSignUpAction = action;
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        RestClient restClient = RestClient.getInstance();
        ObjectMapper<User> objectMapper = new ObjectMapper<>(realm);

        if (mAccessToken == null) {
            postEvent(new CompletedEvent(new Error(Error.Kind.FACEBOOK, null)));
            return;
        }

        RestRequest<User> request = buildRequest(restClient, objectMapper);
        request.setCompletionListener(this);
        request.execute();

        if (request.isSuccessful()) {
            processResponse(realm, request);
        }
    }

    private RestRequest<User> buildRequest(RestClient restClient, ObjectMapper<User>
            objectMapper) {
        RestRequest<User> request = new RestRequest<>(restClient, RestRequest.Method.POST,
                RESOURCE_PATH, objectMapper, new UserMapping());
        request.setBodyParameter("access_token", mAccessToken.getToken());

        return request;
    }

    private void processResponse(final Realm realm, RestRequest<User> request) {
        // The current user is read before the response is applied, so a guest or a missing user at
        // this point counts as anonymous.
        User currentUser = User.getCurrentUser(realm);
        final boolean isAnonymousUser = currentUser == null || currentUser.isGuest();

        JSONObject responseJson = (JSONObject) request.getParsedResponse();
        final User user = request.getMappedResponse();
        final String authToken = ObjectMapping.getString(responseJson, "authentication_token");

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                user.setGuest(false);
                user.setAuthenticationToken(authToken);
            }
        });

        // Examples: a guest who gets a 201 logs "Guest signed up" with the sign-up action, or
        // "None" if no action was set. A known user with a 201 logs "User signed up". Any success
        // other than 201 logs "User signed in".
        if (isAnonymousUser && mNewUser) {
            final String action = mSignUpAction != null ? mSignUpAction : "None";
            Analytics.trackEvent("Guest signed up", Collections.singletonMap("Action", action));
        } else {
            String eventName = mNewUser ? "User signed up" : "User signed in";
            Analytics.trackEvent(eventName);
        }

        Session.openActiveSessionForUser(user, new Session.OpenSessionCompletionHandler() {
            @Override
            public void onSessionOpened(Session session, Session.State state, Object object) {
                postEvent(new CompletedEvent(user, mNewUser));
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // 201 Created means a new account was made
        if (response.code() == 201) {
            mNewUser = true;
        }
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        CompletedEvent event;
        // FORBIDDEN maps to SUSPENDED, UNPROCESSABLE to INVALID_TOKEN, and any other status to
        // NETWORK; the RestError is kept as the cause.
        if (error.getStatusCode() == RestError.Status.FORBIDDEN) {
            event = new CompletedEvent(new Error(Error.Kind.SUSPENDED, error));
        } else if (error.getStatusCode() == RestError.Status.UNPROCESSABLE) {
            event = new CompletedEvent(new Error(Error.Kind.INVALID_TOKEN, error));
        } else {
            event = new CompletedEvent(new Error(Error.Kind.NETWORK, error));
        }

        postEvent(event);
        Analytics.trackNetworkError("User failed connecting to Facebook", error);
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // Cancellation posts a failed event with a null error, so subscribers cannot count on
        // error being set when isSuccess is false.
        postEvent(new CompletedEvent(null));
    }

    /**
     * Carries a Kind plus the underlying RestError, or null, as its cause.
     */
    public static class Error extends RuntimeException {
        public Kind kind;

        public Error(Kind error, Throwable throwable) {
            super(throwable);
            kind = error;
        }

        public enum Kind {
            FACEBOOK, SUSPENDED, INVALID_TOKEN, NETWORK
        }
    }

    /**
     * Success events carry user and isNew; failure events carry error and leave user null and
     * isNew false.
     */
    public static class CompletedEvent {
        public boolean isSuccess;
        public Error error;
        public User user;
        public boolean isNew;

        public CompletedEvent(User user, boolean isNew) {
            this.user = user;
            this.isNew = isNew;
            isSuccess = true;
        }

        public CompletedEvent(Error error) {
            isSuccess = false;
            this.error = error;
        }
    }
}
