/*
 * Holds the one shared OkHttp client, base URI and default headers for API calls, and maps request
 * failures on the base host to bus events. getInstance builds the client lazily, with timeouts and
 * certificate pins for the base host. configure(Context) must run before getBaseHeaders or
 * setActiveSession is used, since it creates the header map. setActiveSession adds or removes a
 * Basic Authorization header built from the session token. onRequestError filters errors by host
 * and posts NetworkFailure, Unauthorized or ServiceUnavailable events that NetworkErrorHandler
 * subscribes to.
 */
package com.solrolia.carabao.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.util.BusProvider;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class RestClient {

    /**
     * The fields are app name, version, manufacturer, model, OS release, and screen density to two
     * decimals, for example "sampleapp/820 (Maker Model; Android 5.1; Scale/2.00)".
     */
    private static final String USER_AGENT_FORMAT = "%s/%s (%s %s; Android %s; Scale/%.2f)";
    /**
     * A fixed password paired with the session token, which serves as the user name in the Basic
     * credentials.
     */
    private static final String USER_PASSWORD = "X";

    /**
     * The timeouts are in seconds: 10 to connect, 30 per read and 120 per write, applied in
     * configureHttpClient.
     */
    private static final long REQUEST_CONNECTION_TIMEOUT_INTERVAL = 10L;
    private static final long REQUEST_READ_TIMEOUT_INTERVAL = 30L;
    private static final long REQUEST_WRITE_TIMEOUT_INTERVAL = 120L;

    /**
     * Created once under the lock that getInstance holds as a synchronized static method.
     */
    private static RestClient mInstance;

    private final OkHttpClient mHttpClient;
    private final Uri mBaseUri;
    /**
     * Null until configure is called, so setActiveSession needs configure to have run first.
     */
    private Map<String, String> mBaseHeaders;

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the shared instance
     */
    public static synchronized RestClient getInstance() {
        if (mInstance == null) {
            // The system property carabao.api.url points runs at another server, such as a local one.
            mInstance = new RestClient(System.getProperty("carabao.api.url", "https://sampleapp.example"));
        }
        return mInstance;
    }

    /**
     * Constructs a new RestClient with the specified baseUrl.
     */
    private RestClient(String baseUrl) {

        mBaseUri = Uri.parse(baseUrl);

        mHttpClient = new OkHttpClient();
        // Must follow the assignment of mBaseUri, because the certificate pinner takes its host
        // name from it.
        configureHttpClient();
    }

    private void configureHttpClient() {
        mHttpClient.setConnectTimeout(
                REQUEST_CONNECTION_TIMEOUT_INTERVAL, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(REQUEST_READ_TIMEOUT_INTERVAL, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(REQUEST_WRITE_TIMEOUT_INTERVAL, TimeUnit.SECONDS);
        mHttpClient.setCertificatePinner(buildCertificatePinner());
    }

    public void configure(Context context) {
        // Replaces the whole map, so an Authorization header added earlier is dropped and
        // setActiveSession has to be called again.
        mBaseHeaders = new HashMap<>();
        mBaseHeaders.put("Accept", "application/json; version=6");
        mBaseHeaders.put("User-Agent", buildUserAgent(context));
        mBaseHeaders.put("Device-UUID", buildDeviceUUID(context));
    }

    private String buildUserAgent(Context context) {
        String appVersion = Integer.toString(820);
        String platformApiVersion = Build.VERSION.RELEASE;
        float density = context.getResources().getDisplayMetrics().density;
        // Locale.US keeps the density printed with a dot as the decimal separator, whatever the
        // device locale.
        return String.format(Locale.US, USER_AGENT_FORMAT, "sampleapp", appVersion,
                Build.MANUFACTURER, Build.MODEL, platformApiVersion, density);
    }

    private String buildDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null or empty serial is replaced with fixed text, so the hash input always has two
        // parts.
        String serial = !TextUtils.isEmpty(Build.SERIAL) ? Build.SERIAL : "bad-device";
        String hashInput = String.format("%s-%s", androidId, serial);
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ID and serial always
        // produce the same value across runs.
        UUID deviceUUID = UUID.nameUUIDFromBytes(hashInput.getBytes());
        return deviceUUID.toString().toUpperCase();
    }

    private CertificatePinner buildCertificatePinner() {
        String hostname = mBaseUri.getHost();
        // Pins three SHA-1 key hashes for the base host only; connections to that host fail unless
        // the server chain contains one of them, while other hosts are not pinned.
        return new CertificatePinner.Builder()
                .add(hostname, "sha1/dlwAfn9GypnNapmAqH4Gt6AdOLo=")
                .add(hostname, "sha1/G5mXjKitc/tKZ7GyGtCMOMG1P4Q=")
                .add(hostname, "sha1/gzF+YoVCU9bXeDGQ7JGQVumRueM=")
                .build();
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public Uri getBaseUri() {
        return mBaseUri;
    }

    public Map<String, String> getBaseHeaders() {
        return mBaseHeaders;
    }

    public void setActiveSession(Session session) {
        if (session != null) {
            // Credentials.basic builds "Basic " followed by the Base64 of "token:password".
            mBaseHeaders.put("Authorization", Credentials.basic(session.getAuthenticationToken(),
                    USER_PASSWORD));
        } else {
            mBaseHeaders.remove("Authorization");
        }
    }

    public void onRequestError(RestError e) {
        Uri eventUri = Uri.parse(e.getUrl());
        // Only failures on the API host raise events; errors from requests to any other host are
        // dropped.
        boolean isBaseUri = eventUri.getHost().equals(mBaseUri.getHost());
        if (!isBaseUri) return;

        switch (e.getKind()) {
            // Network, parsing and mapping failures are all reported to the user as a network
            // failure.
            case NETWORK:
                postEvent(new NetworkFailureEvent(eventUri));
                break;
            case PARSING:
                postEvent(new NetworkFailureEvent(eventUri));
                break;
            case MAPPING:
                postEvent(new NetworkFailureEvent(eventUri));
                break;
            case HTTP:
                int statusCode = e.getStatusCode();
                // 401 and 403 both count as unauthorized, 503 as service unavailable and 408 as a
                // network failure; any other status, such as 404 or 422, posts nothing.
                if (statusCode == RestError.Status.UNAUTHORIZED || statusCode == RestError.Status.FORBIDDEN) {
                    postEvent(new UnauthorizedRequestEvent(eventUri));
                } else if (statusCode == RestError.Status.SERVICE_UNAVAILABLE) {
                    postEvent(new ServiceUnavailableEvent(eventUri));
                } else if (statusCode == RestError.Status.TIMEOUT) {
                    postEvent(new NetworkFailureEvent(eventUri));
                }
                break;
            // VALIDATION and UNEXPECTED errors land here and post no event.
            default:
                break;
        }
    }

    private void postEvent(Object event) {
        // Events go out through the bus's postOnMain, where NetworkErrorHandler's subscribers
        // receive them.
        BusProvider.getInstance().postOnMain(event);
    }

    /**
     * Carries the URI of the failed request, which NetworkErrorHandler uses to recognise the login
     * URI.
     */
    public static class RestClientErrorEvent {
        public final Uri uri;

        public RestClientErrorEvent(Uri uri) {
            this.uri = uri;
        }
    }

    public static final class NetworkFailureEvent extends RestClientErrorEvent {
        public NetworkFailureEvent(Uri uri) {
            super(uri);
        }
    }

    public static final class UnauthorizedRequestEvent extends RestClientErrorEvent {
        public UnauthorizedRequestEvent(Uri uri) {
            super(uri);
        }
    }

    public static final class ServiceUnavailableEvent extends RestClientErrorEvent {
        public ServiceUnavailableEvent(Uri uri) {
            super(uri);
        }
    }
}
