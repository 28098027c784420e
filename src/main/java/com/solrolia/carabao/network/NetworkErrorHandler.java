/*
 * Listens on the shared event bus for the error events RestClient posts and turns them into alerts
 * on one activity or into a session reset. The activity is held weakly. Alerts are suppressed
 * while the handler is paused or once the activity is gone. register and unregister attach the
 * handler to the bus and detach it, while pause and resume only gate the alerts.
 */
package com.solrolia.carabao.network;

import android.app.Activity;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.UriUtil;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class NetworkErrorHandler {

    /**
     * Weak, so a handler that outlives its activity does not keep the activity from being
     * collected.
     */
    private WeakReference<Activity> mActivity;
    private boolean mPaused = false;

    public NetworkErrorHandler(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void register() {
        BusProvider.getInstance().register(this);
    }

    public void unregister() {
        BusProvider.getInstance().unregister(this);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    private boolean shouldDisplayAlert() {
        // Both alert handlers need the activity to still be reachable and the handler not paused;
        // onUnauthorized checks neither.
        return getActivity() != null && !mPaused;
    }

    @Subscribe
    public void onNetworkFailure(RestClient.NetworkFailureEvent event) {
        if (shouldDisplayAlert()) {
            AlertManager.getInstance().showAlert(getActivity(), R.string.network_error,
                    R.string.network_error_message);
        }
    }

    @Subscribe
    public void onServiceUnavailable(RestClient.ServiceUnavailableEvent event) {
        if (shouldDisplayAlert()) {
            AlertManager.getInstance().showAlert(getActivity(), R.string.service_unavailable_error,
                    R.string.service_unavailable_error_message);
        }
    }

    @Subscribe
    public void onUnauthorized(RestClient.UnauthorizedRequestEvent event) {
        // An unauthorized reply from the login URI is ignored, so a failed login leaves the
        // session alone; any other URI makes the active session call
        // closeAndClearTokenInformation.
        if (UriUtil.isLoginUri(event.uri)) {
            Timber.d("Received unauthorized response from login URI. Ignoring.");
        } else {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }
}
