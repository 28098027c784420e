package com.solrolia.carabao.job;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.StringUtils;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A job for editing place information.
 */
public class EditPlaceInfoJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    /** The resource URI for editing places. */
    private static final String RESOURCE_PATH = "/places/%d/reports";

    /**
     * The id is copied at construction, so the job keeps no reference to the Place object.
     */
    private final long mPlaceId;

    /**
     * All flags default to false, and each one is sent whether or not its setter was called.
     */
    private boolean mClosed, mAddress, mLocation, mPhone, mBusinessHours, mDuplicate;

    private String mAdditionalInfo;

    private RestRequest mRequest;

    /**
     * @param place the place for which the report is being submitted
     */
    public EditPlaceInfoJob(Place place) {
        // No group, so these reports are not serialized with other jobs.
        super(new Params(Priority.UX));

        mPlaceId = place.getId();
    }

    /**
     * @param hasChanged checked when the address has changed
     */
    public void setAddress(boolean hasChanged) {
        mAddress = hasChanged;
    }

    /**
     * @param hasChanged checked when business hours have changed
     */
    public void setBusinessHours(boolean hasChanged) {
        mBusinessHours = hasChanged;
    }

    /**
     * @param isClosed checked when the place is no longer in business
     */
    public void setClosed(boolean isClosed) {
        mClosed = isClosed;
    }

    /**
     * @param isDuplicate checked when there are duplicates of the place
     */
    public void setDuplicate(boolean isDuplicate) {
        mDuplicate = isDuplicate;
    }

    /**
     * @param hasChanged checked when the location has changed
     */
    public void setLocation(boolean hasChanged) {
        mLocation = hasChanged;
    }

    /**
     * @param hasChanged checked when the phone number has changed
     */
    public void setPhone(boolean hasChanged) {
        mPhone = hasChanged;
    }

    /**
     * @param additionalInfo any more information to provide about the report
     */
    public void setAdditionalInfo(String additionalInfo) {
        mAdditionalInfo = StringUtils.safeNull(additionalInfo);
    }

    /**
     * Builds the params to use for the request.
     *
     * @return the params used for the request as a map
     */
    private Map<String, Object> buildRequestParameters() {
        // All six flags are always included, false values too, so the server receives the full set
        // of issues each time.
        Map<String, Object> issues = new HashMap<>();
        issues.put("closed", mClosed);
        issues.put("address", mAddress);
        issues.put("location", mLocation);
        issues.put("phone", mPhone);
        issues.put("business_hours", mBusinessHours);
        issues.put("duplicate", mDuplicate);

        Map<String, Object> map = new HashMap<>();
        map.put("issues", issues);

        // Additional info is left out when it is null or empty.
        if (!TextUtils.isEmpty(mAdditionalInfo)) {
            map.put("additional_info", mAdditionalInfo);
        }

        // Resulting body: {"report": {"issues": {"closed": false, "phone": true, ...},
        // "additional_info": "..."}}.
        return map;
    }

    /**
     * Analytics uses its own title-case keys and never receives the free-text additional info.
     */
    private Map<String, Boolean> buildAnalyticsParameters() {
        Map<String, Boolean> map = new HashMap<>();
        map.put("Closed", mClosed);
        map.put("Address", mAddress);
        map.put("Location", mLocation);
        map.put("Phone", mPhone);
        map.put("Business Hours", mBusinessHours);
        map.put("Duplicate", mDuplicate);

        return map;
    }

    @Override
    public void onExecute() throws Throwable {
        // For place 7 this gives "/places/7/reports".
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mPlaceId);
        mRequest = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, resourcePath);
        mRequest.setBodyParameter("report", buildRequestParameters());
        mRequest.setCompletionListener(this);
        // The request is kept in a field so onCancel can cancel it while it is in flight.
        mRequest.execute();
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        // The request is null if the job is canceled before onExecute builds it.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onRequestSuccess(Request req, Response res) {
        // The event is posted before analytics tracking.
        postEvent(new CompletedEvent(true));

        Analytics.trackEvent("User submitted a place edit request", buildAnalyticsParameters());
    }

    @Override
    public void onRequestFailure(Request req, RestError err) {
        postEvent(new CompletedEvent(false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request req) {
        // A cancellation is reported the same way as a failure.
        postEvent(new CompletedEvent(false));
    }

    /** Posted to signal the completion of this job, successful or not. */
    public static final class CompletedEvent {
        public final boolean successful;

        public CompletedEvent(boolean isSuccessful) {
            successful = isSuccessful;
        }
    }
}
