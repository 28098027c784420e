/*
 * Submits a user's suggestion for a new place to /suggestions and reports the outcome through a
 * CompletedEvent. The setters must be called before the job runs, since only onExecute reads the
 * fields. onExecute always sends the name, adds the address and extra info only when non-empty,
 * and adds coordinates only when a Location was set. It nests the map under the "suggestion" body
 * parameter and makes this job the completion listener. onCancel cancels the request only if
 * onExecute has already created one.
 */
package com.solrolia.carabao.job;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SuggestPlaceJob extends BaseJob implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/suggestions";

    private RestRequest mRequest;
    // Required
    private String mPlaceName;
    // Optional
    private String mPlaceAddress;
    private String mAdditionalInfo;
    private Location mCurrentLocation;

    public SuggestPlaceJob() {
        // No group.
        super(new Params(Priority.UX));
    }

    public void setPlaceName(String placeName) {
        mPlaceName = placeName;
    }

    public void setPlaceAddress(String placeAddress) {
        mPlaceAddress = placeAddress;
    }

    public void setAdditionalInfo(String additionalInfo) {
        mAdditionalInfo = additionalInfo;
    }

    public void setCurrentLocation(Location currentLocation) {
        mCurrentLocation = currentLocation;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onExecute() throws Throwable {
        Map<String, Object> parameters = new HashMap<>();
        // The name is sent even when null or empty; nothing here checks it.
        parameters.put("name", mPlaceName);

        // All of the following are optional parameters. Only add them if available.
        if (!TextUtils.isEmpty(mPlaceAddress)) {
            parameters.put("address", mPlaceAddress);
        }
        if (!TextUtils.isEmpty(mAdditionalInfo)) {
            parameters.put("additional", mAdditionalInfo);
        }
        // Coordinates use 8 decimal places and Locale.US, so the separator is always a dot; for
        // example, a latitude of 14.5995 becomes 14.59950000.
        if (mCurrentLocation != null) {
            parameters.put("latitude", String.format(Locale.US, "%.8f", mCurrentLocation.getLatitude()));
            parameters.put("longitude", String.format(Locale.US, "%.8f", mCurrentLocation.getLongitude()));
        }

        mRequest = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, RESOURCE_PATH);
        mRequest.setBodyParameter("suggestion", parameters);
        mRequest.setCompletionListener(this);
        mRequest.execute();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        postEvent(new CompletedEvent(true));
        Analytics.trackEvent("User suggested a place to be added");
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Failure and cancellation both post false, so receivers see the same result for either.
        postEvent(new CompletedEvent(false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        postEvent(new CompletedEvent(false));
    }

    /**
     * Not static, so each instance is created inside, and keeps a reference to, the job that posts
     * it.
     */
    public class CompletedEvent {
        public final boolean successful;

        public CompletedEvent(boolean successful) {
            this.successful = successful;
        }
    }
}
