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

import io.realm.Realm;

/**
 * A job used for disconnecting an account from Twitter.
 */
public class DisconnectTwitterJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    /** The API's Twitter authentication path. */
    private static final String RESOURCE_PATH = "/users/auth/twitter";

    /** The callback to notify when the request completes. */
    private DisconnectTwitterJob.DisconnectionCallback mCallback;

    /** Creates a new instance of this job. */
    public DisconnectTwitterJob() {
        // Jobs in the "twitter" group run one at a time, so a disconnect does not overlap other
        // Twitter jobs.
        super(new Params(Priority.UX).groupBy("twitter"));
    }

    /**
     * Sets the callback to notify when the request completes.
     *
     * @param callback the callback to notify
     */
    public void setDisconnectionCallback(DisconnectTwitterJob.DisconnectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onExecute() throws Throwable {
        final RestRequest request = new RestRequest<>(
                RestClient.getInstance(), RestRequest.Method.DELETE, RESOURCE_PATH);

        // The listener is set before execute() so the outcome reaches the callbacks below.
        request.setCompletionListener(this);
        request.execute();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Local Twitter fields are cleared only after the server confirms the disconnect.
        final Realm realm = getRealm();
        final User user = User.getCurrentUser(realm);

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An id of 0 and an empty username mark the account as having no linked Twitter
                // account.
                user.setTwitterId(0L);
                user.setTwitterUsername("");
            }
        });

        Analytics.trackEvent("User disconnected Twitter");

        // The callback is copied at this moment, so a later setDisconnectionCallback does not
        // change which callback runs.
        final DisconnectionCallback callback = mCallback;

        // Callbacks are always delivered on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        Analytics.trackNetworkError("User failed disconnecting from Twitter", error);

        final DisconnectionCallback callback = mCallback;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFailure();
            }
        });
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // A canceled request is treated as a failure with a null error, which is also passed to
        // the analytics call.
        onRequestFailure(request, null);
    }

    /** A simple callback interface for listening to a disconnection attempt. */
    public interface DisconnectionCallback {
        /** Invoked when the Twitter account is successfully disconnected. */
        void onSuccess();

        /** Invoked when disconnecting the Twitter account fails. */
        void onFailure();
    }
}
