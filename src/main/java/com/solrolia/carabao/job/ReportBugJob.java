/*
 * Sends a bug report to the server as a single POST and posts a CompletedEvent telling listeners
 * whether it went through. The report text is set in the constructor, and optional device, OS, app
 * version and network status fields are added through setters. All of them go into one map that
 * onExecute sends under the "bug" key, so the setters must be called before the job runs.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Report bug.
 */
public class ReportBugJob extends BaseJob implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/bugs";

    /**
     * Keys become the field names of the bug body; a setter called twice keeps only the last
     * value.
     */
    private final Map<String, String> mValues = new HashMap<>();

    /**
     * Held so onCancel can cancel the in-flight request; stays null if the job is canceled before
     * onExecute.
     */
    private RestRequest mRequest;

    public ReportBugJob(String content) {
        super(new Params(Priority.UX).groupBy("mail"));
        mValues.put("content", content);
    }

    public void setDevice(String device) {
        mValues.put("device", device);
    }

    public void setOsVersion(String osVersion) {
        mValues.put("os_version", osVersion);
    }

    public void setAppVersion(String appVersion) {
        mValues.put("app_version", appVersion);
    }

    public void setNetworkStatus(String networkStatus) {
        mValues.put("network_status", networkStatus);
    }

    @Override
    public void onExecute() throws Throwable {
        mRequest = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, RESOURCE_PATH);
        mRequest.setBodyParameter("bug", mValues);
        mRequest.setCompletionListener(this);
        mRequest.execute();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Only success is tracked in analytics; failure and cancellation just post
        // successful=false.
        postEvent(new CompletedEvent(true));
        Analytics.trackEvent("User reported a bug");
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        postEvent(new CompletedEvent(false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        postEvent(new CompletedEvent(false));
    }

    public static final class CompletedEvent {

        public final boolean successful;

        public CompletedEvent(boolean successful) {
            this.successful = successful;
        }
    }
}
