/*
 * Records sales events for specials as one JSON line each in a private app file and posts the
 * stored events to the analytics endpoint. The static track methods build a parameter map, and
 * trackEvent adds shared fields (timestamp, device, location, network status) and queues a
 * RecordEvent on a single-thread executor, which appends the line. uploadData queues a task on the
 * same executor that groups the file's lines by event name, gzips them and POSTs them; a
 * successful response resets the file. initialize must run first: it sets the context and opens
 * the output stream that recording and reset use, and it registers for the bus event that triggers
 * uploads.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.network.GzipRequestBody;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import timber.log.Timber;

/**
 * Provides analytics / event tracking.
 *
 * <p>Events in this system have a key and an associated map of parameter values.
 * Events are tracked using {@link #trackEvent(String,Map)}; the location set with
 * {@link #trackLocation(Location)} is added to every event.</p>
 *
 *
 * <p>Events are persisted to disk and uploaded when the app leaves the
 * foreground.</p>
 *
 *
 */
public final class SalesAnalytics {

    /**
     * Path of the POST endpoint, relative to the RestClient.
     */
    private static final String ANALYTICS_PATH = "/analytics";
    /**
     * Holds one JSON object per line, each shaped like {"eventName": {params}}.
     */
    private static final String SALES_ANALYTICS_FILE = "sales.json";

    /**
     * Event names used as the single top-level key of each recorded line and as the grouping keys
     * in the uploaded payload.
     */
    public interface Events {

        String SPECIAL_IMPRESSION = "special_impression";

        String SPECIAL_PHOTO_IMPRESSION = "special_photo_view";

        String SPECIAL_REDEMPTION = "special_redemption";
    }

    private static final SalesAnalytics mInstance = new SalesAnalytics();

    /**
     * A single worker runs the file writes and upload tasks in submission order, so writes never
     * interleave, and an upload task runs after every write queued before it.
     */
    private final ExecutorService mThread = Executors.newSingleThreadExecutor();
    private final DateTimeFormatter mDateParser = ISODateTimeFormat.dateTimeNoMillis();

    private Context mContext;
    private Location mLocation;
    private FileOutputStream mStream;
    /**
     * Set while the upload task builds and sends its request, and cleared on every exit path of
     * that task.
     */
    private volatile boolean mUploading;

    /**
     * Create SalesAnalytics (private constructor). Use {@link #getInstance()} instead.
     */
    private SalesAnalytics() { }

    /**
     * Get singleton instance of SalesAnalytics class.
     *
     * @return SalesAnalytics instance
     */
    public static SalesAnalytics getInstance() {
        return mInstance;
    }

    /**
     * Opens the append stream before registering on the bus, so a foreground-change upload finds
     * the context and file already set up.
     */
    public static synchronized void initialize(Context context) {
        mInstance.setupData(context);
        BusProvider.getInstance().register(mInstance);
    }

    public static synchronized void deinitialize() {
        BusProvider.getInstance().unregister(mInstance);
    }

    /**
     * Called from UploadCallback after a successful upload, to discard the events that were sent.
     */
    public static synchronized void reset() {
        mInstance.resetData();
    }

    /**
     * Track an impression view event.
     *
     * @param place the viewed place
     */
    public static synchronized void trackImpression(Special special, Place place) {
        // Added after the global properties in trackEvent, so a key with the same name would
        // replace the global value.
        Map<String,Object> data = new HashMap<>();
        data.put("special_id", special.getId());
        data.put("place_id", place.getId());
        mInstance.trackEvent(Events.SPECIAL_IMPRESSION, data);
    }

    /**
     * Track a photo impression view event.
     *
     * @param place the viewed place
     */
    public static synchronized void trackPhotoImpression(Special special, Place place) {
        Map<String,Object> data = new HashMap<>();
        data.put("special_id", special.getId());
        data.put("place_id", place.getId());
        mInstance.trackEvent(Events.SPECIAL_PHOTO_IMPRESSION, data);

    }

    /**
     * Track a redemption event.
     *
     * @param place the redeemed place
     */
    public static synchronized void trackRedemption(Special special, Place place) {
        Map<String,Object> data = new HashMap<>();
        data.put("special_id", special.getId());
        data.put("place_id", place.getId());
        mInstance.trackEvent(Events.SPECIAL_REDEMPTION, data);
    }

    /**
     * Track the specified location, added to global events.
     *
     * @param location the cached location
     */
    public static synchronized void trackLocation(Location location) {
        // Only stored here; getLocationParams reads it as each later event is built, so events
        // carry the location current when they are tracked, not when they are uploaded.
        mInstance.mLocation = location;
    }

    /**
     * Upload all the data.
     */
    public static synchronized void uploadAllData() {
        mInstance.uploadData();
    }

    private void setupData(Context context) {
        mContext = context;

        createDataStoreIfNecessary();
    }

    private void resetData() {
        synchronized (this) {
            // A failed close is only logged, and the file is deleted and reopened anyway.
            try {
                if (mStream != null) {
                    mStream.close();
                }

            } catch (IOException e) {
                Timber.e(e, "Unable to close sales analytics file.");
            }
        }

        // Deleting and then reopening leaves an empty file and a fresh stream for the RecordEvent
        // tasks that follow.
        mContext.deleteFile(SALES_ANALYTICS_FILE);
        createDataStoreIfNecessary();
    }

    private void createDataStoreIfNecessary() {
        try {
            synchronized (this) {
                // MODE_APPEND keeps lines from earlier sessions, so events not yet uploaded
                // survive restarts; if opening fails, mStream keeps its previous value.
                mStream = mContext.openFileOutput(
                        SALES_ANALYTICS_FILE, Context.MODE_PRIVATE | Context.MODE_APPEND
                );
            }

        } catch (IOException e) {
            Timber.e(e, "Unable to create sales analytics file.");
        }
    }

    private void trackEvent(String eventName, Map<String, Object> params) {
        Timber.i("Tracking event: %s %s", eventName, params);

        Map<String, Object> fullParams = new HashMap<>(getGlobalEventProperties());
        fullParams.putAll(params);

        // The stream is read when the task runs, so an event queued while an upload awaits its
        // answer goes to the file that the upload's reset opens, not to the closed one.
        mThread.execute(new RecordEvent(eventName, fullParams));
    }

    private Map<String, Object> getGlobalEventProperties() {
        Date networkTime = NetworkClock.date();
        Date deviceTime = new Date();

        // Network time is used when NetworkClock has one; otherwise the device clock is used.
        long timestamp = networkTime != null ? networkTime.getTime() : deviceTime.getTime();

        Map<String, Object> globalEventProperties = new HashMap<>();
        // Printed in ISO 8601 form with a zone offset and without milliseconds.
        globalEventProperties.put("timestamp", mDateParser.print(timestamp));
        globalEventProperties.put("device", getDeviceModel());
        globalEventProperties.put("location", getLocationParams());
        globalEventProperties.put("network_status", getNetworkStatus());
        return globalEventProperties;
    }

    private String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Locale.US keeps the output independent of the device locale; the result is the
        // manufacturer and the model joined by a space.
        return String.format(Locale.US, "%s %s", manufacturer, model);
    }

    private Map<String,Object> getLocationParams() {
        if (mLocation != null) {
            Map<String, Object> location = new HashMap<>();
            // Eight decimals with Locale.US always use '.' as the separator, so a latitude of 12.5
            // becomes "12.50000000".
            location.put("latitude", String.format(Locale.US, "%.8f", mLocation.getLatitude()));
            location.put("longitude", String.format(Locale.US, "%.8f", mLocation.getLongitude()));
            // This is the time of the location fix, not the time of the event.
            location.put("timestamp", mDateParser.print(mLocation.getTime()));
            return location;

        } else {
            // Without a location, the "location" field is an empty object rather than absent.
            return Collections.emptyMap();
        }
    }

    private String getNetworkStatus() {
        return Reachability.getNetworkStatus();
    }

    /**
     * Rebuilds the grouped payload from the file: each line's value object is appended to the list
     * for its event name, so two impression lines and one redemption line give
     * {special_impression: [a, b], special_redemption: [c]}.
     */
    public Map<Object,List<org.json.simple.JSONObject>> readEvents() {
        JSONParser parser = new JSONParser();
        Map<Object,List<org.json.simple.JSONObject>> events = new HashMap<>();

        BufferedReader r = null;
        FileInputStream stream = null;

        try {

            stream = mContext.openFileInput(SALES_ANALYTICS_FILE);
            r = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));

            String s;
            while ((s = r.readLine()) != null) {
                try {
                    org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) parser.parse(s);
                    if (jsonObject.size() > 0) {
                        // RecordEvent writes exactly one key per line, so the first key is the
                        // event name.
                        Object key = jsonObject.keySet().iterator().next();
                        org.json.simple.JSONObject value = (org.json.simple.JSONObject) jsonObject.get(key);
                        if (!events.containsKey(key)) { events.put(key, new ArrayList<org.json.simple.JSONObject>()); }
                        events.get(key).add(value);
                    }

                } catch (ParseException e) {
                    // A malformed line is logged and skipped, and the remaining lines are still
                    // read.
                    Timber.e(e, "Unable to read json data at line: %s", s);
                }
            }

        } catch (IOException e) {
            // A missing file also lands here and yields an empty map, which makes uploadData skip
            // the upload.
            Timber.e(e, "Unable to read sales json data.");

        } finally {
            try {
                if (stream != null) { stream.close(); }
                if (r != null) { r.close(); }
            } catch (IOException ignored) { }
        }

        return events;
    }

    private void uploadData() {
        // The request is created on the caller's thread; its body, header and listener are set
        // later on the worker thread.
        final RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST,
                ANALYTICS_PATH);
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                if (mUploading) {
                    Timber.i("Already uploading analytics data. Skipping");
                    return;
                }

                mUploading = true;
                Map<Object, List<org.json.simple.JSONObject>> dataToSend = readEvents();
                // Nothing is sent for an empty file, and the flag is cleared so that later uploads
                // can run.
                if (dataToSend.size() == 0) {
                    Timber.i("No events tracked since last time...skipping upload.");
                    mUploading = false;
                    return;
                }

                // The payload is shaped like {"analytics": {eventName: [params, ...]}}.
                String content = new org.json.simple.JSONObject(Collections.singletonMap("analytics", dataToSend)).toJSONString();
                RequestBody common = RequestBody.create(MediaType.parse("application/json"), content);
                RequestBody encodedRequestBody;
                try {
                    encodedRequestBody = new GzipRequestBody(common).forceContentLength();

                } catch (IOException e) {
                    // If compression fails, the task stops without touching the file, so the
                    // events remain for the next upload.
                    Timber.e(e, "Unable to gzip analytics data.");
                    mUploading = false;
                    return;
                }

                request.addHeader("Content-Encoding", "gzip");
                request.setRequestBody(encodedRequestBody);
                // Only the success path clears the file, through reset.
                request.setCompletionListener(new UploadCallback());
                request.execute();
                mUploading = false;
            }
        });
    }

    @Subscribe
    public void onForegroundStateChanged(ForegroundStateManager.ForegroundStateChangeEvent event) {
        // Only leaving the foreground triggers an upload; other states are ignored. The event is
        // delivered only between initialize and deinitialize.
        if (event.state == ForegroundStateManager.ForegroundState.NOT_IN_FOREGROUND) {
            uploadData();
        }
    }
    /**
     * Success clears the stored events, while failure and cancellation only log and leave the file
     * for the next attempt.
     */
    static class UploadCallback implements RestRequest.OnRequestCompletionListener {

        @Override
        public void onRequestSuccess(Request request, Response response) {

            Timber.i("Successfully uploaded data. Code: %d", response.code());
            SalesAnalytics.reset();

        }

        @Override
        public void onRequestFailure(Request request, RestError error) {

            Timber.w("Error uploading. Code: %d, Description: %s", error.getStatusCode(), error.getCause());
        }

        @Override
        public void onRequestCanceled(@NonNull Request request) {

            Timber.w("Error uploading. Request canceled.");
        }

    }
    /**
     * Worker-thread task that serializes one event as {eventName: params} and appends it to the
     * current stream.
     */
    static class RecordEvent implements Runnable {

        private final String mEventName;
        private final Map<String, Object> mParams;

        public RecordEvent(String eventName, Map<String, Object> params) {
            mEventName = eventName;
            mParams = params;
        }

        @Override
        public void run() {
            String toRecord = new JSONObject(Collections.singletonMap(mEventName, mParams)).toString();
            try {
                mInstance.mStream.write(toRecord.getBytes());
                // The newline terminator lets readEvents split the file with readLine, one event
                // per line.
                mInstance.mStream.write("\n".getBytes());

            } catch (IOException e) {
                Timber.e(e, "Unable to write to sales analytics.");
            }
        }

    }
}
