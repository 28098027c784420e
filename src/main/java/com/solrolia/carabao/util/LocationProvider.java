/*
 * Coordinates one-shot location requests for the whole app through a singleton that sits on top of
 * a swappable backend. detectOnce wraps a weakly held listener in a Request, posts a 15-second
 * timeout and queues the request. The first queued request starts the backend Provider, either
 * LocationMockProvider or LocationGmsProvider depending on the static mock flag, and removing the
 * last one stops it. Backend callbacks reach the inner LocationListener, which records the
 * location or failure and completes queued requests. Completing a request removes it from the
 * queue, passes the location to SalesAnalytics and posts the result to the listener through the
 * handler. Toggling the mock flag posts a bus event that makes the singleton replace its backend
 * and restart it.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Provides location information on the current location of the user of the device.
 * <p/>
 * Location services are only active when there is at least one active request.
 * Mock locations are used instead of real ones when enabled via {@link #setMockLocationsEnabled(boolean)}.
 */
public class LocationProvider {
    /**
     * Fifteen seconds in milliseconds; any request still queued after this long is finished as
     * TIMED_OUT.
     */
    private static long DEFAULT_TIMEOUT = 15*1000;
    /**
     * Read by setupProvider to decide which backend to build; volatile so a change made on one
     * thread is seen by others.
     */
    private static volatile boolean mMockEnabled = false;
    private static LocationProvider mInstance;
    private final Context mContext;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * creates the singleton; timeouts and listener callbacks run on that thread.
     */
    private final Handler mHandler = new Handler();
    private final LocationListener mListener;
    /**
     * Incremented before each use, so the first Request gets the id Integer.MIN_VALUE + 1.
     */
    private static long mRequestIdGenerator = Integer.MIN_VALUE;
    private Provider mProvider;
    /**
     * Pending requests; the backend runs only while this list is non-empty.
     */
    private List<Request> mRequestQueue = new ArrayList<>();
    private boolean mUpdatingLocation = false;
    private Location mCurrentLocation = null;
    /**
     * Set on a failed update and cleared on a successful one; together with mUpdateStatus it
     * decides the status of requests completed afterwards.
     */
    private boolean mUpdateFailed = false;
    private RequestStatus mUpdateStatus = RequestStatus.PENDING;

    private LocationProvider(Context context) {
        mContext = context;
        mListener = new LocationListener();
        BusProvider.getInstance().register(this);
        setupProvider();
    }

    public static LocationProvider getInstance(Context context) {
        if(mInstance == null) {
            // The application context is stored, so the long-lived singleton keeps no reference to
            // a caller's Activity or other short-lived context.
            mInstance = new LocationProvider(context.getApplicationContext());
        }

        return mInstance;
    }

    public static boolean getMockLocationsEnabled() {
        return mMockEnabled;
    }

    public static void setMockLocationsEnabled(boolean enabled) {
        // An event is posted only on an actual change; the singleton receives it in
        // onMockLocationSettingsChange and swaps its backend.
        if(enabled != mMockEnabled) {
            mMockEnabled = enabled;
            BusProvider.getInstance().post(new MockLocationSettingChanged(enabled));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        BusProvider.getInstance().unregister(this);
    }

    private void setupProvider() {
        if(mMockEnabled) {
            mProvider = new LocationMockProvider();
        } else {
            mProvider = new LocationGmsProvider(mContext);
        }
    }

    /**
     * Checks if the device is able to receive location updates.
     *
     * @return True when location updates are possible, false otherwise.
     */
    public boolean isLocationServiceAvailable() {
        return mProvider.isLocationServiceAvailable();
    }

    /**
     * Returns the last known location, or null if no location was found.
     * Does not trigger a location update.
     *
     * @return The last known location, or null if no location was found.
     */
    public Location getLastKnownLocation() {
        return mProvider.getLastLocation();
    }

    /**
     * Detects the current location of the device once. The location will be delivered using a callback.
     *
     * @see com.solrolia.carabao.util.LocationProvider.OnLocationUpdatedListener
     *
     * @param listener The listener to callback.
     * @return The request which is used internally. It can be canceled using {@link #cancelRequest(com.solrolia.carabao.util.LocationProvider.Request)}.
     */
    public Request detectOnce(OnLocationUpdatedListener listener) {
        Request request = new Request();
        request.listener = new WeakReference<>(listener);

        // The timeout is posted even when the request completes at once; requestTimedOut then no
        // longer finds it in the queue and does nothing.
        startTimeoutForRequest(request);
        addLocationRequest(request);

        return request;
    }

    /**
     * Cancels a geo location request, preventing any event from being delivered.
     *
     * @param request The request to cancel.
     */
    public void cancelRequest(Request request) {
        Timber.d("Canceling location request: %s", request);
        // Removing a request that is not queued leaves the queue unchanged; if the queue is now
        // empty the backend is stopped.
        mRequestQueue.remove(request);

        stopUpdatingLocationIfPossible();
    }

    private synchronized void addLocationRequest(final Request request) {
        // With no location service the request finishes right away, and getStatusForRequest
        // reports PROVIDER_DISABLED for it.
        if(isLocationServiceAvailable() == false) {
            completeLocationRequest(request);
            return;
        }

        // Must run before the add: it starts the backend only while the queue is still empty, that
        // is, for the first pending request.
        startUpdatingLocationIfNeeded();
        mRequestQueue.add(request);

        Timber.d("Location request added: %s", request);
    }

    private void startTimeoutForRequest(final Request request) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestTimedOut(request);
            }
        }, DEFAULT_TIMEOUT);
    }

    private void startUpdatingLocationIfNeeded() {
        if(mRequestQueue.size() == 0) {
            mProvider.start(mListener);

            if(mUpdatingLocation == false) {
                Timber.d("Location services started.");
            }
            mUpdatingLocation = true;
        }
    }

    /**
     * When a location is known, every queued request is completed with it; the copy is needed
     * because completeLocationRequest removes entries from the queue.
     */
    private void processLocationRequests() {
        final Location location = mCurrentLocation;

        // make a copy of the requests to prevent concurrent modifications
        List<Request> copy = new ArrayList<>();
        for(Request request : mRequestQueue) {
            if(location != null) {
                copy.add(request);
            }
        }

        for(Request request : copy) {
            completeLocationRequest(request);
        }
    }

    private synchronized void requestTimedOut(final Request request) {
        if(mRequestQueue.contains(request)) {
            request.status = RequestStatus.TIMED_OUT;
            Timber.d("Location request timed out: %s", request);

            completeLocationRequest(request);
        }
    }

    private void completeLocationRequest(final Request request) {
        if(request == null) {
            return;
        }

        // Location and status are captured now, so the posted callback reports the state at
        // completion even if later updates change the fields.
        final Location currentLocation = mCurrentLocation;
        final RequestStatus status = getStatusForRequest(request);

        SalesAnalytics.trackLocation(mCurrentLocation);

        // Removed before the stop check so that completing the last request stops the backend.
        mRequestQueue.remove(request);

        stopUpdatingLocationIfPossible();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is held weakly; if it has been collected, nothing is delivered.
                OnLocationUpdatedListener listener = request.listener.get();
                if(listener == null) {
                    return;
                }

                if(status == RequestStatus.SUCCESSFUL) {
                    listener.onLocationUpdated(currentLocation);
                }
                else {
                    listener.onLocationUpdateFailed(status);
                }
            }
        });
    }

    private void completeAllLocationRequests() {
        // make a copy of the requests to prevent concurrent modifications
        List<Request> copy = new ArrayList<>(mRequestQueue);

        for(Request request : copy) {
            completeLocationRequest(request);
        }
    }

    private void stopUpdatingLocationIfPossible() {
        if(mRequestQueue.size() == 0) {
            mProvider.stop();
            if(mUpdatingLocation == true) {
                Timber.d("Location services stopped.");
            }
            mUpdatingLocation = false;
        }
    }

    /**
     * Checks in priority order: service unavailable, this request timed out, last backend update
     * failed, otherwise success. For example, a timed-out request while the service is off still
     * gets PROVIDER_DISABLED.
     */
    private RequestStatus getStatusForRequest(Request request) {
        if(isLocationServiceAvailable() == false) {
            return RequestStatus.PROVIDER_DISABLED;
        }
        else if(request.status == RequestStatus.TIMED_OUT) {
            return RequestStatus.TIMED_OUT;
        }
        else if(mUpdateFailed) {
            return mUpdateStatus;
        }
        return RequestStatus.SUCCESSFUL;
    }

    @Subscribe
    public void onMockLocationSettingsChange(MockLocationSettingChanged e) {
        // The old backend is stopped before it is replaced; the new one is started with the same
        // inner listener only if requests are waiting.
        mProvider.stop();
        setupProvider();
        if(mRequestQueue.size() > 0) {
            mProvider.start(mListener);
        }
    }

    public static class MockLocationSettingChanged {
        public final boolean mockEnabled;

        public MockLocationSettingChanged(boolean enable) {
            mockEnabled = enable;
        }
    }

    /**
     * Receives backend callbacks: a location completes all queued requests as successful, while a
     * failure stores its status and completes all of them with that status.
     */
    private class LocationListener implements LocationProvider.OnLocationUpdatedListener {
        @Override
        public void onLocationUpdated(Location location) {
            mUpdateFailed = false;
            mUpdateStatus = RequestStatus.SUCCESSFUL;

            mCurrentLocation = location;
            processLocationRequests();
        }

        @Override
        public void onLocationUpdateFailed(RequestStatus status) {
            mUpdateFailed = true;
            mUpdateStatus = status;

            completeAllLocationRequests();
        }
    }

    public enum RequestStatus {
        PENDING,
        PROVIDER_DISABLED,
        REQUEST_FAILED,
        CONNECTION_FAILED,
        TIMED_OUT,
        SUCCESSFUL
    }

    public interface OnLocationUpdatedListener {
        public void onLocationUpdated(Location location);
        public void onLocationUpdateFailed(RequestStatus status);
    }

    /**
     * Non-static inner class, so each Request needs an enclosing LocationProvider; its status
     * becomes TIMED_OUT only in requestTimedOut.
     */
    public final class Request {
        private final long id;
        private RequestStatus status = RequestStatus.PENDING;
        private WeakReference<OnLocationUpdatedListener> listener;

        public Request() {
            mRequestIdGenerator++;

            id = mRequestIdGenerator;
        }

        public RequestStatus getStatus() {
            return status;
        }

        @Override
        public String toString() {
            // listener.get() prints null once the listener has been collected.
            return String.format("<%s id=%d status=%s listener=%s>", getClass().getSimpleName(), id, status, listener.get());
        }
    }

    /**
     * start hands over the listener that receives results or failures; stop ends the updates.
     */
    public interface Provider {
        public void start(OnLocationUpdatedListener listener);
        public void stop();
        public boolean isLocationServiceAvailable();
        public Location getLastLocation();
    }
    
}
