/*
 * Links a Twitter account to the current user. The Twitter username and id are written to the user
 * in Realm first, then the session's token and secret are POSTed to the Twitter auth path. On
 * success the job tracks analytics and calls the ConnectionCallback on the main thread. On failure
 * or cancellation it clears the Twitter fields again and reports a typed Error. Jobs share the
 * "twitter" group, so the queue runs them one at a time.
 */
package com.solrolia.carabao.job;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import io.realm.Realm;

public class ConnectWithTwitterJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/users/auth/twitter";

    private final TwitterSession mTwitterSession;
    /**
     * Optional; each outcome reads it once and skips the call when it is null.
     */
    private ConnectionCallback mCallback;

    public ConnectWithTwitterJob(TwitterSession session) {
        super(new Params(Priority.UX).groupBy("twitter"));
        mTwitterSession = session;
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        User user = User.getCurrentUser(realm);

        // The link is stored locally before the server confirms it, and handleConnectionError
        // undoes it if the request fails.
        associatedUser(realm, user);
        connectTwitter();
    }

    private void associatedUser(Realm realm, final User user) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                user.setTwitterUsername(mTwitterSession.getUserName());
                user.setTwitterId(mTwitterSession.getUserId());
            }
        });
    }

    private void unassociatedUser(Realm realm, final User user) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                user.setTwitterUsername("");
                user.setTwitterId(0L);
            }
        });
    }

    private void connectTwitter() {
        TwitterAuthToken authToken = mTwitterSession.getAuthToken();

        RestRequest<?> request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, RESOURCE_PATH);
        request.setBodyParameter("access_token", authToken.token);
        request.setBodyParameter("access_secret", authToken.secret);
        request.setCompletionListener(this);
        request.execute();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User connected Twitter");

        // The callback is copied to a local before posting, so the runnable calls the callback
        // that was set when the response arrived.
        final ConnectionCallback callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        if (RestError.Kind.VALIDATION.equals(error.getKind())) {
            // A validation error on "twitter_id" maps to ALREADY_TAKEN and any other validation
            // error to INVALID_TOKEN; failures that are not validation errors map to UNKNOWN.
            handleConnectionError(error, error.getValidationErrors().containsKey("twitter_id") ? Error.ALREADY_TAKEN : Error.INVALID_TOKEN);
        } else {
            handleConnectionError(error, Error.UNKNOWN);
        }
    }

    private void handleConnectionError(RestError error, final Error errorType) {
        Analytics.trackNetworkError("User failed connecting to Twitter", error);
        // Rolls back the link stored by associatedUser, setting the username to empty and the id
        // to 0.
        unassociatedUser(getRealm(), User.getCurrentUser(getRealm()));

        final ConnectionCallback callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(errorType);
                }
            }
        });
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // Cancellation passes a null RestError, so analytics is called with a null error and the
        // callback receives CANCELED.
        handleConnectionError(null, Error.CANCELED);
    }

    public enum Error {
        ALREADY_TAKEN,
        INVALID_TOKEN,
        CANCELED,
        UNKNOWN
    }

    /**
     * Called on the main thread with either success or the mapped Error.
     */
    public interface ConnectionCallback {
        void onSuccess();

        void onFailure(Error errorType);
    }
}
