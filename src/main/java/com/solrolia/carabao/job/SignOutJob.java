/*
 * Signs the user out by undoing remote and local state in a fixed order. The device unregistration
 * and the sales analytics upload are started on the job's own thread. The social logouts, session
 * close, preference wipe and database reset are posted to the main thread through one Handler.
 * Because that queue runs posts in posting order, the main-thread steps run in the order onExecute
 * calls them.
 */
package com.solrolia.carabao.job;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solrolia.carabao.model.Device;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.FacebookLoginManager;
import com.solrolia.carabao.util.SalesAnalytics;
import com.path.android.jobqueue.Params;
import com.twitter.sdk.android.Twitter;

import java.util.Locale;

public class SignOutJob extends BaseJob {
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, one after
     * another.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SignOutJob() {
        // No group.
        super(new Params(Priority.UX));
    }

    @Override
    public void onExecute() throws Throwable {
        unregisterDevice();
        pushSalesAnalytics();
        closeSocialSessions();
        closeSessions();
        clearPreferences();
        clearCache();
    }

    private void unregisterDevice() {
        // Reads the device from the current user before any reset is posted. With no user or no
        // device, no request is sent.
        final User user = User.getCurrentUser(getRealm());
        Device device = user != null ? user.getDevice() : null;
        if (device != null) {
            // Locale.US keeps the id in ASCII digits; for example, id 42 gives /devices/42.
            String endpoint = String.format(Locale.US, "/devices/%d", device.getId());
            RestClient client = RestClient.getInstance();
            new RestRequest<>(client, RestRequest.Method.DELETE, endpoint).execute();
        }
    }


    private void pushSalesAnalytics() {
        SalesAnalytics.uploadAllData();
    }

    private void closeSocialSessions() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FacebookLoginManager.getInstance().logOut();
                Twitter.getSessionManager().clearActiveSession();
            }
        });
    }

    private void closeSessions() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session.getActiveSession().closeAndClearTokenInformation();
                // Called from the main thread, this posts a second reset to the end of the queue,
                // behind the preference wipe and the reset already posted by onExecute.
                clearCache();
            }
        });
    }

    private void clearPreferences() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .clear()
                        .commit();
            }
        });
    }

    private void clearCache() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DatabaseContext.getDefaultInstance().reset();
            }
        });
    }
}
