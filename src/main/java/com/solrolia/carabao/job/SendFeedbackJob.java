/*
 * Posts user feedback to /feedback and reports the outcome through a CompletedEvent. onExecute
 * puts the content under "content" and sets that map as the "feedback" body parameter. It
 * registers this job as the completion listener and executes the request. Success, failure and
 * cancellation each post one event, with successful true only on success; success also records an
 * analytics event.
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

public class SendFeedbackJob extends BaseJob implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/feedback";

    private final String mContent;

    /**
     * Kept so onCancel can cancel the request started by onExecute. It stays null until onExecute
     * runs, hence the null check there.
     */
    private RestRequest mRequest;

    public SendFeedbackJob(String content) {
        // In the "mail" group, so feedback jobs run one at a time.
        super(new Params(Priority.UX).groupBy("mail"));
        mContent = content;
    }

    @Override
    public void onExecute() throws Throwable {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("content", mContent);
        mRequest = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, RESOURCE_PATH);
        mRequest.setBodyParameter("feedback", parameters);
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
        postEvent(new CompletedEvent(true));
        Analytics.trackEvent("User submitted feedback");
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        postEvent(new CompletedEvent(false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        postEvent(new CompletedEvent(false));
    }

    /**
     * Static, so it holds no reference to the job. Failure and cancellation both carry false, so
     * the event alone cannot tell them apart.
     */
    public static final class CompletedEvent {
        public final boolean successful;

        public CompletedEvent(boolean successful) {
            this.successful = successful;
        }

    }
}
