/*
 * Wraps Facebook and Twitter authorization for an Activity and reports each outcome as a plain
 * success or failure callback. Facebook requests check the permissions already granted to the
 * current access token and start a login only when a token or permission is missing. Twitter
 * requests reuse the active session or authorize a new one, then queue a ConnectWithTwitterJob
 * whose result comes back through TwitterConnectionCallback. Both SDKs deliver login results
 * through the host Activity's onActivityResult, which must be forwarded to this controller.
 * Failures may show an alert, and failed Twitter connections also clear the active session.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.solrolia.carabao.R;
import com.solrolia.carabao.job.ConnectWithTwitterJob;
import com.solrolia.carabao.job.DisconnectTwitterJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.FacebookLoginManager;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.List;

import timber.log.Timber;

public class SocialAccountController {

    private final Activity mActivity;
    /**
     * Receives Facebook login results once onActivityResult forwards them; a LoginCallback for the
     * current request is registered with it before each login.
     */
    private final CallbackManager mCallbackManager;
    /**
     * Kept for the controller's lifetime so the client that started authorize is the one that
     * receives the activity result.
     */
    private final TwitterAuthClient mTwitterAuthClient;

    public SocialAccountController(Activity activity) {
        mActivity = activity;
        mCallbackManager = CallbackManager.Factory.create();
        mTwitterAuthClient = new TwitterAuthClient();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is passed to both SDK handlers without looking at the request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Succeeds at once when the current token already holds every requested permission; a missing
     * token or any missing permission starts a read-permission login. An empty list is contained
     * by any token, so it succeeds immediately whenever a token exists.
     */
    public void requestFacebookReadPermissions(final List<String> permissions,
            final FacebookPermissionsCallback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null) {
            loginWithReadPermissions(permissions, callback);
        } else if (accessToken.getPermissions().containsAll(permissions)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            loginWithReadPermissions(permissions, callback);
        }
    }

    /**
     * Unlike the read variant, a token that lacks some permissions leads to a login only when
     * showSettingsPrompt is true; otherwise the callback fails with no UI. A null token starts a
     * login whatever the flag.
     */
    public void requestFacebookPublishPermissions(final List<String> permissions,
            boolean showSettingsPrompt, final FacebookPermissionsCallback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null) {
            loginWithPublishPermissions(permissions, callback);
        } else if (accessToken.getPermissions().containsAll(permissions)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (showSettingsPrompt) {
            loginWithPublishPermissions(permissions, callback);
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void loginWithReadPermissions(List<String> permissions, FacebookPermissionsCallback callback) {
        // A new LoginCallback wraps this request's callback so the login result is delivered to
        // it.
        FacebookLoginManager.getInstance().registerCallback(mCallbackManager, new LoginCallback(callback));
        FacebookLoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);
    }

    private void loginWithPublishPermissions(List<String> permissions, FacebookPermissionsCallback callback) {
        FacebookLoginManager.getInstance().registerCallback(mCallbackManager, new LoginCallback(callback));
        FacebookLoginManager.getInstance().logInWithPublishPermissions(mActivity, permissions);
    }

    /**
     * Called with a null error on cancellation; the alert is shown in both cases before failure is
     * reported.
     */
    private void onDeniedFacebookPermissions(FacebookPermissionsCallback callback, FacebookException error) {
        Analytics.trackException("User failed authorizing Facebook", error);

        AlertManager.getInstance()
                .showAlert(mActivity, R.string.denied_facebook_error_title, R.string.denied_facebook_error_message);

        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Without an active session, showSettingsPrompt chooses between starting authorization and
     * failing quietly with CANCELED, which shows no alert because showAlert is false. With a
     * session, the connect job runs and the flag then decides whether its failure shows an alert.
     */
    public void requestTwitterPermissions(boolean showSettingsPrompt, TwitterPermissionsCallback callback) {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();

        if (session == null) {
            if (showSettingsPrompt) {
                authorizeTwitter(callback);
            } else {
                onDeniedTwitterPermissions(callback, false, ConnectWithTwitterJob.Error.CANCELED);
            }
        } else {
            connectTwitter(session, showSettingsPrompt, callback);
        }
    }

    private void authorizeTwitter(final TwitterPermissionsCallback callback) {
        mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The user has just authorized interactively, so a connection failure is allowed
                // to show an alert.
                connectTwitter(result.data, true, callback);
            }

            @Override
            public void failure(TwitterException e) {
                onDeniedTwitterPermissions(callback, true, e);
            }
        });
    }

    private void connectTwitter(TwitterSession session, boolean showSettingsPrompt,
            TwitterPermissionsCallback callback) {
        // The job is queued through JobProvider, and its outcome arrives through
        // TwitterConnectionCallback.
        ConnectWithTwitterJob job = new ConnectWithTwitterJob(session);
        job.setConnectionCallback(new TwitterConnectionCallback(callback, showSettingsPrompt));

        JobProvider.getInstance().addJob(job);
    }

    /**
     * Used when authorization itself fails; unlike the overload taking a job error, this one
     * leaves the active session as it is.
     */
    private void onDeniedTwitterPermissions(TwitterPermissionsCallback callback, boolean showAlert, TwitterException e) {
        if (showAlert) {
            AlertManager.getInstance()
                    .showAlert(mActivity, R.string.denied_twitter_error_title, R.string.denied_twitter_error_message);
        }

        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * ALREADY_TAKEN gets its own title and message; every other error, including CANCELED, uses
     * the generic denied text. The session is cleared before alerting, so the next
     * requestTwitterPermissions call finds no session and must authorize again.
     */
    private void onDeniedTwitterPermissions(TwitterPermissionsCallback callback, boolean showAlert,
            ConnectWithTwitterJob.Error error) {
        int titleResId;
        int messageResId;

        switch (error) {
            case ALREADY_TAKEN:
                titleResId = R.string.taken_twitter_error_title;
                messageResId = R.string.taken_twitter_error_message;
                break;
            default:
                titleResId = R.string.denied_twitter_error_title;
                messageResId = R.string.denied_twitter_error_message;
                break;
        }

        clearTwitterSession();

        if (showAlert) {
            AlertManager.getInstance().showAlert(mActivity, titleResId, messageResId);
        }

        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Queues a DisconnectTwitterJob and relays its result; the local Twitter session is not
     * cleared here.
     */
    public void revokeTwitterPermissions(final TwitterPermissionsCallback callback) {
        DisconnectTwitterJob job = new DisconnectTwitterJob();

        job.setDisconnectionCallback(new DisconnectTwitterJob.DisconnectionCallback() {
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

        JobProvider.getInstance().addJob(job);
    }

    private void clearTwitterSession() {
        Twitter.getSessionManager().clearActiveSession();
    }

    /**
     * mAllowUI carries the showSettingsPrompt value of the originating request and decides whether
     * a failed connection shows an alert.
     */
    class TwitterConnectionCallback implements ConnectWithTwitterJob.ConnectionCallback {

        private final TwitterPermissionsCallback mCallback;
        private final boolean mAllowUI;

        public TwitterConnectionCallback(TwitterPermissionsCallback callback, boolean allowUI) {
            mCallback = callback;
            mAllowUI = allowUI;
        }

        @Override
        public void onSuccess() {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        @Override
        public void onFailure(ConnectWithTwitterJob.Error error) {
            onDeniedTwitterPermissions(mCallback, mAllowUI, error);
        }
    }

    /**
     * Adapts Facebook login results to FacebookPermissionsCallback; errors are logged first, and
     * both errors and cancellation go through onDeniedFacebookPermissions.
     */
    class LoginCallback implements FacebookCallback<LoginResult> {

        private final FacebookPermissionsCallback mCallback;

        public LoginCallback(FacebookPermissionsCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        @Override
        public void onError(FacebookException e) {
            Timber.w(e, "Unable to get Facebook user friends permissions.");
            onDeniedFacebookPermissions(mCallback, e);
        }

        @Override
        public void onCancel() {
            onDeniedFacebookPermissions(mCallback, null);
        }
    }

    public interface TwitterPermissionsCallback {

        void onSuccess();

        void onFailure();
    }

    public interface FacebookPermissionsCallback {

        void onSuccess();

        void onFailure();
    }
}
