/*
 * Describes a failed REST request as an unchecked exception carrying the URL, the response if
 * there is one, a kind and, for validation failures, a map of field errors. Static factories
 * choose the kind and message. Network, parse, mapping and unexpected errors use the cause's
 * message, and HTTP errors use the status code as text. Validation errors have no message or
 * cause. RestClient reads the kind and status code to decide which event to post.
 */
package com.solrolia.carabao.network;

import android.support.annotation.NonNull;

import com.squareup.okhttp.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RestError extends RuntimeException {

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Map<String, List> validationErrors;

    public static RestError networkError(String url, Throwable exception) {
        // No response is kept, so getStatusCode returns 0 for network and unexpected errors.
        return new RestError(exception.getMessage(), url, null, Kind.NETWORK, exception);
    }

    public static RestError parseError(String url, Response response, Throwable exception) {
        return new RestError(exception.getMessage(), url, response, Kind.PARSING, exception);
    }

    public static RestError httpError(String url, Response response) {
        // The message is the status code as text, for example "503"; response must be non-null
        // here.
        String message = Integer.toString(response.code());
        return new RestError(message, url, response, Kind.HTTP, null);
    }

    public static RestError mappingError(String url, Response response, Throwable exception) {
        return new RestError(exception.getMessage(), url, response, Kind.MAPPING, exception);
    }

    public static RestError validationError(String url, Response response, Map<String, List> validationErrors) {
        return new RestError(url, response, validationErrors);
    }

    public static RestError unexpectedError(String url, Throwable exception) {
        return new RestError(exception.getMessage(), url, null, Kind.UNEXPECTED, exception);
    }

    RestError(String message, String url, Response response, Kind kind, Throwable exception) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        // Non-validation errors keep a null map, and getValidationErrors returns an empty map in
        // its place.
        this.validationErrors = null;
    }

    /**
     * Calls the no-argument super constructor, so getMessage and getCause return null for
     * validation errors.
     */
    RestError(String url, Response response, Map<String, List> validationErrors) {
        this.url = url;
        this.response = response;
        this.kind = Kind.VALIDATION;
        this.validationErrors = validationErrors;
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public int getStatusCode() {
        // 0 stands for "no response" and matches none of the Status codes.
        return response != null ? response.code() : 0;
    }

    public Kind getKind() {
        return kind;
    }

    @NonNull
    public Map<String, List> getValidationErrors() {
        if (validationErrors != null) {
            return validationErrors;
        }
        // Collections.emptyMap is immutable, so callers must not add entries to the returned map.
        return Collections.emptyMap();
    }

    public enum Kind {
        NETWORK, PARSING, MAPPING, HTTP, VALIDATION, UNEXPECTED
    }

    /**
     * HTTP status codes compared against getStatusCode, for example in RestClient.onRequestError.
     */
    public interface Status {
        int NOT_FOUND = 404;
        int GONE = 410;
        int UNAUTHORIZED = 401;
        int FORBIDDEN = 403;
        int NOT_MODIFIED = 304;
        int UNPROCESSABLE = 422;
        int RATE_LIMITED = 429;
        int SERVICE_UNAVAILABLE = 503;
        int TIMEOUT = 408;
    }
}
