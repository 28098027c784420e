/*
 * Builds one HTTP call against a RestClient's base URI, runs it on the calling thread, parses the
 * JSON reply and, when given a mapper and a mapping, turns it into a T. Callers set headers, query
 * and body parameters before execute, which builds an OkHttp Request, checks cancellation and
 * reachability, sends the call, then parses and maps the body. Once the Request is built, every
 * return from execute goes through onRequestSuccess, onRequestFailure or onRequestCanceled. Each
 * of these records the end time, posts a RequestFinishedEvent on the bus and notifies the
 * completion listener. Cancellation works through volatile fields that cancel() writes from
 * another thread and execute checks at several points.
 */
package com.solrolia.carabao.network;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.Reachability;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import timber.log.Timber;

/**
 * This class encapsulates everything one needs to create, execute, and respond to a request
 * against the API. A RestRequest should be used for all API requests created through
 * this library.
 */
public class RestRequest<T>
{
    /**
     * Posted on the main thread through the bus once per finished request; response is null for
     * failures and cancellations.
     */
    public static final class RequestFinishedEvent
    {
        @Nullable
        public final Response response;

        /**
         * Milliseconds from mRequestStartMillis to mRequestEndMillis, both taken from
         * SystemClock.elapsedRealtime.
         */
        public final long duration;

        /**
         * Snapshot of isSuccessful when the event is built, so it is false for failures and
         * cancellations.
         */
        public final boolean successful;

        RequestFinishedEvent(@Nullable Response response, long duration, boolean successful)
        {
            this.response = response;
            this.duration = duration;
            this.successful = successful;
        }
    }
    
    /**
     * Called synchronously from execute, so callbacks run on whatever thread called execute.
     */
    public interface OnRequestCompletionListener
    {
        void onRequestSuccess(Request request, Response response);
        void onRequestFailure(Request request, RestError error);
        void onRequestCanceled(@NonNull Request request);
    }

    /**
     * Integer codes kept in mMethod; getMethodName turns them into verbs, and any other value is
     * sent as GET.
     */
    public interface Method
    {
        static final int GET = 0, POST = 1, PUT = 2, DELETE = 3;
    }

    /**
     * This formatter can be used to parse and print datetimes into the RFC1123 format compliant
     * with <url>http://www.w3.org/Protocols/rfc2616/rfc2616-sec14.html</url>.
     */
    private static final DateTimeFormatter RFC1123_DATE_TIME_FORMATTER = DateTimeFormat
            .forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
            .withZoneUTC()
            .withLocale(Locale.US);

    public static DateTimeFormatter getRFC1123Formatter()
    {
        return RFC1123_DATE_TIME_FORMATTER;
    }

    /**
     * Zero-length body with no media type, sent for POST or PUT when there are no body parameters,
     * because OkHttp refuses those methods with a null body.
     */
    private static final RequestBody EMPTY_REQUEST_BODY = RequestBody.create(null, new byte[0]);

    private final int mMethod;

    /**
     * Volatile because cancel() writes it from a thread other than the one running execute.
     */
    private volatile boolean mCanceled;

    /**
     * Set only in onRequestSuccess and never reset.
     */
    private volatile boolean mSuccessful;

    private final String mPath;

    private final RestClient mClient;

    private final JSONParser mParser;

    /**
     * Starts as a copy of the client's base headers, so addHeader changes only this request.
     */
    private final Map<String, String> mHeaders;

    private final Map<String, String> mQueryParameters;

    private final Map<String, Object> mBodyParameters;

    /**
     * Either supplied by setRequestBody or filled lazily by getRequestBody for POST and PUT, then
     * reused.
     */
    private RequestBody mRequestBody;

    private final ObjectMapper mObjectMapper;

    private final ObjectMapping mObjectMapping;

    /**
     * Always FORCE_NETWORK, so OkHttp never answers from its cache.
     */
    private final CacheControl mCacheControl;

    private OnRequestCompletionListener mCompletionListener;

    /**
     * Result of json-simple parsing; null for empty bodies, 204 responses, redirects, or before
     * execute.
     */
    private Object mParsedResponse;

    private T mMappedResponse;

    /**
     * Volatile so cancel() can see the Call that execute creates.
     */
    private volatile Call mRequestCall;

    private long mRequestStartMillis;

    private long mRequestEndMillis;

    public RestRequest(RestClient client, int method, String path)
    {
        this(client, method, path, null, null);
    }

    /**
     * Mapper and mapping may be null; mapping happens only when both are present. client must be
     * non-null because its base headers are read here.
     */
    public RestRequest(
            RestClient client,
            int method,
            String path,
            ObjectMapper<?> objectMapper,
            ObjectMapping<?> objectMapping)
    {
        mClient = client;
        mMethod = method;
        mPath = path;
        mObjectMapper = objectMapper;
        mObjectMapping = objectMapping;
        mParser = new JSONParser();
        mCacheControl = CacheControl.FORCE_NETWORK;

        mHeaders = new HashMap<>(mClient.getBaseHeaders());
        mQueryParameters = new HashMap<>();
        mBodyParameters = new HashMap<>();
    }

    /**
     * Keys are exact strings, so this replaces a base header of the same name but not one that
     * differs only in case.
     */
    public void addHeader(String name, String value)
    {
        mHeaders.put(name, value);
    }

    /**
     * The value is converted with toString when it is set; null removes the parameter instead of
     * sending an empty one.
     */
    public void setQueryParameter(String name, @Nullable Object value)
    {
        if(value == null)
        {
            mQueryParameters.remove(name);
        }
        else
        {
            mQueryParameters.put(name, value.toString());
        }
    }

    /**
     * Each entry goes through setQueryParameter, so null values remove existing parameters.
     */
    public void setQueryParameters(Map<String, Object> parameters)
    {
        for(Map.Entry<String, Object> parameter : parameters.entrySet())
        {
            setQueryParameter(parameter.getKey(), parameter.getValue());
        }
    }

    /**
     * Kept as the raw object and flattened into form fields only when the body is built.
     */
    public void setBodyParameter(String name, Object value)
    {
        mBodyParameters.put(name, value);
    }

    public void setBodyParameters(Map<String, Object> parameters)
    {
        for(Map.Entry<String, Object> parameter : parameters.entrySet())
        {
            setBodyParameter(parameter.getKey(), parameter.getValue());
        }
    }

    /**
     * An explicit body takes precedence over body parameters, which are then ignored.
     */
    public void setRequestBody(RequestBody body)
    {
        mRequestBody = body;
    }

    public Object getParsedResponse()
    {
        return mParsedResponse;
    }

    /**
     * Null unless mapping ran; execute can succeed without mapping when the mapper, the mapping or
     * the parsed body is null.
     */
    public T getMappedResponse()
    {
        return mMappedResponse;
    }

    private String getMethodName()
    {
        switch(mMethod)
        {
            case Method.GET:
            {
                return "GET";
            }
            case Method.POST:
            {
                return "POST";
            }
            case Method.PUT:
            {
                return "PUT";
            }
            case Method.DELETE:
            {
                return "DELETE";
            }
        }
        return "GET";
    }

    /**
     * The body is built once and cached, so body parameters added after the first call have no
     * effect; GET and DELETE get null unless a body was set.
     */
    private RequestBody getRequestBody()
    {
        if(mRequestBody == null && (mMethod == Method.POST || mMethod == Method.PUT))
        {
            mRequestBody = buildRequestBody();
        }

        return mRequestBody;
    }

    public boolean isSuccessful()
    {
        return mSuccessful;
    }

    public long getRequestStartMillis()
    {
        return mRequestStartMillis;
    }

    public long getRequestEndMillis()
    {
        return mRequestEndMillis;
    }

    public void setCompletionListener(OnRequestCompletionListener completionListener)
    {
        mCompletionListener = completionListener;
    }

    /**
     * Example: {name:"a", tags:["x","y"], opts:{on:true}} becomes name=a, tags[]=x, tags[]=y,
     * opts[on]=1; field order follows HashMap iteration.
     */
    private RequestBody buildRequestBody()
    {
        if(mBodyParameters.size() == 0)
        {
            return EMPTY_REQUEST_BODY;
        }

        FormEncodingBuilder requestBody = new FormEncodingBuilder();

        for(Map.Entry<String, Object> param : mBodyParameters.entrySet())
        {
            addToRequestBody(requestBody, param.getKey(), param.getValue());
        }

        return requestBody.build();
    }

    /**
     * Dispatches on runtime type; the casts select the Map and Collection overloads below.
     * Booleans are sent as "1" or "0", and other values, such as Integer 5, as their toString,
     * "5".
     */
    private void addToRequestBody(FormEncodingBuilder builder, String name, Object value)
    {
        if(value instanceof String)
        {
            builder.add(name, (String)value);
        }
        else if(value instanceof Map)
        {
            addToRequestBody(builder, name, (Map)value);
        }
        else if(value instanceof Collection)
        {
            addToRequestBody(builder, name, (Collection)value);
        }
        else if(value instanceof Boolean)
        {
            builder.add(name, (Boolean)value ? "1" : "0");
        }
        else
        {
            builder.add(name, value.toString());
        }
    }

    /**
     * Each key is appended in brackets and nesting recurses, so a:{b:{c:1}} yields a[b][c]=1.
     */
    private void addToRequestBody(FormEncodingBuilder builder, String name, Map<?, ?> mapValue)
    {
        for(Map.Entry<?, ?> value : mapValue.entrySet())
        {
            addToRequestBody(builder, String.format(Locale.US, "%s[%s]", name, value.getKey()), value.getValue());
        }
    }

    /**
     * Each element is sent under name[], so a list of maps produces names such as x[][k].
     */
    private void addToRequestBody(FormEncodingBuilder builder, String name, Collection<?> collectionValue)
    {
        for(Object value : collectionValue)
        {
            addToRequestBody(builder, String.format(Locale.US, "%s[]", name), value);
        }
    }

    /**
     * Throws when the current thread's id is 1, the main thread as the message states.
     */
    public void cancel()
    {
        if(Thread.currentThread().getId() == 1)
        {
            throw new IllegalThreadStateException("RestRequest.cancel cannot be " +
                    "called from the main thread.");
        }

        // The flag is set before touching the Call so execute notices it at its next check even if
        // no Call exists yet.
        mCanceled = true;

        if(mRequestCall != null)
        {
            mRequestCall.cancel();
        }
    }

    /**
     * Runs the network call synchronously on the calling thread.
     */
    public void execute()
    {
        // Built first so that every handler, even for early exits, has a Request to report.
        final Request httpRequest = createHttpRequest();

        // Taken before any early exit, so cancellations and offline failures still report a
        // duration.
        mRequestStartMillis = SystemClock.elapsedRealtime();

        if(mCanceled)
        {
            handleRequestCancellation(httpRequest);
            return;
        }

        if(!Reachability.isNetworkingAvailable())
        {
            handleRequestFailure(
                    httpRequest,
                    RestError.networkError(
                            httpRequest.urlString(),
                            new IllegalStateException("Not connected to the internet.")));
            return;
        }

        beginRequest(httpRequest);

        long sendStartMillis = System.currentTimeMillis();
        mRequestCall = mClient.getHttpClient().newCall(httpRequest);
        // Checked again because cancel() may have run before mRequestCall was assigned, when it
        // had no Call to cancel.
        if(mCanceled)
        {
            mRequestCall.cancel();
            handleRequestCancellation(httpRequest);
            return;
        }
        Response response;
        try
        {
            response = mRequestCall.execute();

            // OkHttp's isSuccessful covers only 2xx, so the range test lets 3xx through: 302
            // continues, 404 and 500 fail, and 422 goes to validation handling.
            if(!response.isSuccessful()
                    && (response.code() < 300 || response.code() >= 400))
            {
                if(response.code() == RestError.Status.UNPROCESSABLE)
                {
                    handleValidationFailure(httpRequest, response);
                }
                else
                {
                    handleRequestFailure(httpRequest, RestError.httpError(httpRequest.urlString(), response));
                }
                return;
            }
        }
        catch(Throwable exception)
        {
            // Cancelling an OkHttp call makes execute throw, so the flag tells a cancellation from
            // a real network error.
            if(mCanceled)
            {
                handleRequestCancellation(httpRequest);
            }
            else
            {
                handleRequestFailure(httpRequest, RestError.networkError(httpRequest.urlString(), exception));
            }

            return;
        }

        // Check after a successful execution that we haven't been canceled.
        if(mCanceled)
        {
            handleRequestCancellation(httpRequest);
            return;
        }

        Timber.i("%s %s [%d %dms]",
                getMethodName(),
                httpRequest.urlString(),
                response.code(),
                System.currentTimeMillis() - sendStartMillis);

        if(response.code() >= 300 && response.code() < 400)
        {
            // Redirect responses are not parsed.
            onRequestSuccess(httpRequest, response);
            return;
        }

        long parseStartMillis;
        try
        {
            parseStartMillis = System.currentTimeMillis();
            // A null result for an empty or 204 body is not an error; it only skips mapping below.
            mParsedResponse = parseResponseBody(response);
        } catch(Throwable exception)
        {
            if(mCanceled)
            {
                handleRequestCancellation(httpRequest);
            }
            else
            {
                handleRequestFailure(httpRequest, RestError.parseError(httpRequest.urlString(), response, exception));
            }

            return;
        }

        Timber.i("%s %s [Parsed in %dms]",
                getMethodName(),
                httpRequest.urlString(),
                System.currentTimeMillis() - parseStartMillis);

        // Mapping is skipped when the mapper, the mapping or the parsed body is missing, and
        // success is still reported.
        if(mObjectMapper != null && mObjectMapping != null && mParsedResponse != null)
        {
            long mapStartMillis = System.currentTimeMillis();
            try
            {
                mMappedResponse = processObjectMapping(httpRequest, mParsedResponse);
                // Logs a List's size as the object count; any other mapped result counts as 1.
                Timber.i("%s %s [Mapped %d object(s) in %dms]",
                        getMethodName(),
                        httpRequest.urlString(),
                        mMappedResponse instanceof List ? ((List<?>) mMappedResponse).size() : 1,
                        System.currentTimeMillis() - mapStartMillis);
            }
            catch(Throwable exception)
            {
                // Mapping errors are reported as failures without checking the cancel flag.
                handleRequestFailure(httpRequest, RestError.mappingError(httpRequest.urlString(), response, exception));
                return;
            }
        }

        onRequestSuccess(httpRequest, response);
    }

    private void beginRequest(Request httpRequest)
    {
        Timber.i("%s %s", getMethodName(), httpRequest.urlString());
    }

    private Uri createHttpUri()
    {
        // Uri.Builder.path replaces any path on the base URI; query order follows HashMap
        // iteration.
        Uri.Builder httpUri = mClient.getBaseUri().buildUpon();
        httpUri.path(mPath);

        for(Map.Entry<String, String> parameter : mQueryParameters.entrySet())
        {
            httpUri.appendQueryParameter(
                    parameter.getKey(),
                    parameter.getValue() == null ? "" : parameter.getValue());
        }

        return httpUri.build();
    }

    /**
     * Reads the lazily built body, so the body must be configured before execute calls this.
     */
    private Request createHttpRequest()
    {
        Request.Builder httpRequest = new Request.Builder();
        httpRequest.url(createHttpUri().toString());
        httpRequest.method(getMethodName(), getRequestBody());

        httpRequest.cacheControl(mCacheControl);

        for (Map.Entry<String, String> header : mHeaders.entrySet())
        {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }

        return httpRequest.build();
    }

    private void handleRequestCancellation(@NonNull Request httpRequest)
    {
        Timber.i("%s %s [Canceled]", getMethodName(), httpRequest.urlString());
        onRequestCanceled(httpRequest);
    }

    /**
     * Example: {"errors":{"email":"taken","name":["short","blank"]}} gives email→["taken"] and
     * name→["short","blank"]; a null entry gives an empty list. Without an errors key it is a
     * plain HTTP error, and a non-object body, including null from an empty body, gives a
     * validation error with no field errors.
     */
    private void handleValidationFailure(
            Request httpRequest,
            Response validationErrorResponse)
    {
        try
        {
            Object parsedValidationErrorResponse = parseResponseBody(validationErrorResponse);
            if(parsedValidationErrorResponse instanceof JSONObject)
            {
                Object errors = ((JSONObject)parsedValidationErrorResponse).get("errors");
                if(errors == null)
                {
                    handleRequestFailure(
                            httpRequest,
                            RestError.httpError(httpRequest.urlString(), validationErrorResponse));
                    return;
                }

                // If errors is not a JSON object, this cast throws, and the catch below reports a
                // parse error.
                HashMap<String, List> validationErrors = new HashMap<>(((JSONObject)errors).size());
                for (Object entryObject : ((JSONObject)errors).entrySet())
                {
                    Map.Entry entry = (Map.Entry)entryObject;
                    Object value = entry.getValue();
                    List valueList = value == null
                            ? Collections.emptyList()
                            : (value instanceof List ? (List)value : Collections.singletonList(value));
                    validationErrors.put((String)entry.getKey(), valueList);
                }

                handleRequestFailure(
                        httpRequest,
                        RestError.validationError(
                                httpRequest.urlString(),
                                validationErrorResponse,
                                validationErrors));
            }
            else
            {
                Map<String, List> validationErrors = Collections.emptyMap();
                handleRequestFailure(
                        httpRequest,
                        RestError.validationError(
                                httpRequest.urlString(),
                                validationErrorResponse,
                                validationErrors));
            }
        }
        catch(Throwable exception)
        {
            Timber.w(exception, "Unable to parse error response body.");
            handleRequestFailure(
                    httpRequest,
                    RestError.parseError(httpRequest.urlString(), validationErrorResponse, exception));
        }
    }

    /**
     * Notifies the listener through onRequestFailure first, then passes the error to the client.
     */
    private void handleRequestFailure(Request httpRequest, RestError error)
    {
        Timber.w(error, "%s %s [%d]", getMethodName(), error.getUrl(), error.getStatusCode());
        onRequestFailure(httpRequest, error);
        mClient.onRequestError(error);
    }

    /**
     * Only a declared length of 0 or status 204 counts as empty; an unknown length, reported as
     * -1, is still parsed.
     */
    private Object parseResponseBody(Response response) throws ParseException, IOException
    {
        ResponseBody responseBody = response.body();
        if(responseBody.contentLength() == 0 || response.code() == 204)
        {
            return null;
        }

        return mParser.parse(responseBody.charStream());
    }

    /**
     * Arrays go to mapCollection and objects to mapObject; a top-level string or number throws
     * InputMismatchException, which execute reports as a mapping error.
     */
    @SuppressWarnings("unchecked")
    private T processObjectMapping(Request httpRequest, Object unmappedResponseBody)
    {
        if(unmappedResponseBody instanceof JSONArray)
        {
            return (T)mObjectMapper.mapCollection((JSONArray)unmappedResponseBody, mObjectMapping);
        }
        else if(unmappedResponseBody instanceof JSONObject)
        {
            return (T)mObjectMapper.mapObject((JSONObject)unmappedResponseBody, mObjectMapping);
        }

        throw new InputMismatchException();
    }

    /**
     * Reads mSuccessful for the event, so success must be flagged before this runs.
     */
    private void onRequestFinished(
            Request httpRequest,
            @Nullable Response httpResponse,
            @Nullable RestError error)
    {
        mRequestEndMillis = SystemClock.elapsedRealtime();
        BusProvider.getInstance().postOnMain(new RequestFinishedEvent(
                httpResponse,
                mRequestEndMillis - mRequestStartMillis,
                isSuccessful()));
    }

    private void onRequestSuccess(Request httpRequest, Response httpResponse)
    {
        // Set before onRequestFinished so the posted event reports success.
        mSuccessful = true;

        onRequestFinished(httpRequest, httpResponse, null);

        Analytics.trackCompletedRequest(this);

        if(mCompletionListener != null)
        {
            mCompletionListener.onRequestSuccess(httpRequest, httpResponse);
        }
    }

    /**
     * Unlike the other outcomes, cancellation is not reported to Analytics.
     */
    private void onRequestCanceled(Request httpRequest)
    {
        onRequestFinished(httpRequest, null, null);

        if(mCompletionListener != null)
        {
            mCompletionListener.onRequestCanceled(httpRequest);
        }
    }

    private void onRequestFailure(Request httpRequest, RestError error)
    {
        onRequestFinished(httpRequest, null, error);

        Analytics.trackNetworkError("User encountered network error", error);

        if(mCompletionListener != null)
        {
            mCompletionListener.onRequestFailure(httpRequest, error);
        }
    }
}
