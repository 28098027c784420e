/*
 * A process-wide clock that estimates the current date from server time. It must be initialised
 * before it listens: `initialize` subscribes to finished-request events on the event bus and
 * restores the last server date and uptime from shared preferences. Each successful response with
 * a parsable `Date` header resets the base time, which is then persisted. `getDate` moves the base
 * forward by the elapsed-realtime difference since that moment, so it does not depend on the
 * device's wall clock. A restored uptime larger than the current elapsed realtime is taken as a
 * reboot and clears the stored state.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.solrolia.carabao.network.RestRequest;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * A Network Clock implementation that uses the Date header from web servers to determine the current date and time.
 */
public final class NetworkClock {

    /**
     * Preference keys for the persisted server date (-1 when unknown) and for the elapsed realtime
     * at which it was recorded.
     */
    private static final String SERVER_DATE_KEY = "com.solrolia.carabao.util.NetworkClock.SERVER_DATE_KEY";
    private static final String UPTIME_KEY = "com.solrolia.carabao.util.NetworkClock.UPTIME_KEY";

    private static final NetworkClock mInstance = new NetworkClock();
    /**
     * One parser shared by every response. `Locale.US` lets English day and month names parse
     * whatever the device locale.
     */
    private static final SimpleDateFormat mDateHeaderFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    private Context mContext;
    /**
     * Together these are the base pair: the estimated server time and the `elapsedRealtime`
     * reading taken at that same moment.
     */
    private Date mServerDate;
    private long mLastUptime;

    public static synchronized NetworkClock sharedClock() {
        return mInstance;
    }

    @Nullable
    public static synchronized Date date() {
        return mInstance.getDate();
    }

    private NetworkClock() {
    }

    /**
     * Initializes the Network Clock.
     *
     * @param context The context.
     */
    public void initialize(Context context) {
        mContext = context;
        // Registering on the bus is what lets `onRequestFinished` receive request events;
        // `deinitialize` undoes it.
        BusProvider.getInstance().register(this);
        restoreLastMediaTime();
    }

    public void deinitialize() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Debugs the network clock current times.
     */
    public void debug() {
        Date currDate = new Date();
        Date networkDate = getDate();

        Timber.d("Current time: %.4f", getCurrentTime() / 1000f);
        Timber.d("Last uptime:  %.4f", mLastUptime / 1000f);
        Timber.d("Current date: %s", currDate);
        Timber.d("Network date: %s", networkDate);
        Timber.d("Diff:         %.4f", (currDate.getTime() - (networkDate != null ? networkDate.getTime() : 0)) / 1000f);
    }

    /**
     * Only a positive stored timestamp restores a date, so the -1 written for an unknown date
     * reads back as null.
     */
    private void restoreLastMediaTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        long timestamp = prefs.getLong(SERVER_DATE_KEY, -1);
        long uptime = prefs.getLong(UPTIME_KEY, 0);

        mServerDate = timestamp > 0 ? new Date(timestamp) : null;
        mLastUptime = uptime;

        // Reset if mLastUptime > current elapsedRealtime i.e.: mobile was rebooted.
        if (getCurrentTime() < uptime) {
            Timber.w("Network clock inconsistency detected. Device appears to have been rebooted.");
            resetInternalClock();
            Analytics.trackEvent("User encountered network clock inconsistency");
        }
    }

    private void resetInternalClock() {
        mServerDate = null;
        mLastUptime = 0;
        synchronize();
    }

    private void synchronize() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edits = prefs.edit();
        edits.putLong(SERVER_DATE_KEY, mServerDate != null ? mServerDate.getTime() : -1);
        edits.putLong(UPTIME_KEY, mLastUptime);
        edits.apply();
    }

    /**
     * Returns an accurate date using {@link SystemClock#elapsedRealtime()} even when the device has resumed from idle.
     *
     * @return The current date.
     */
    @Nullable
    public Date getDate() {
        // For example, with a base of T at uptime 10,000 ms and a current uptime of 15,000 ms, the
        // result is T plus 5 seconds. It is null until a server date is known.
        return mServerDate != null ? new Date(mServerDate.getTime() + (getCurrentTime() - mLastUptime)) : null;
    }

    private long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    @Subscribe
    public void onRequestFinished(RestRequest.RequestFinishedEvent event) {
        boolean success = event.successful;

        if (!success) {
            return;
        }

        // Events are ignored unless the request succeeded, its response has a parsable `Date`
        // header and it took at most 60 seconds.
        Date responseDate = getResponseDate(event.response);
        long duration = event.duration;

        if (responseDate == null) {
            return;
        }

        // Network clock should only sync if request did not take more than 1 minute.
        long maxDuration = TimeUnit.SECONDS.toMillis(60);

        if (duration > maxDuration) {
            return;
        }

        // Assume it took half the time to get the response once it left the server.
        mServerDate = new Date(responseDate.getTime() + (duration / 2));
        mLastUptime = getCurrentTime();

        synchronize();
    }

    @Nullable
    private Date getResponseDate(@Nullable Response response) {
        if (response == null) {
            return null;
        }

        // A missing header gives null. A parse failure is logged and also gives null.
        String dateStr = response.header("Date");
        Date date = null;

        try {
            if (dateStr != null) {
                date = mDateHeaderFormat.parse(dateStr);
            }
        } catch (Exception e) {
            Timber.w(e, "Unable to parse response date header for Network Clock.");
        }

        return date;
    }
}
