package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

/**
 * Fetches a collection of objects.
 *
 * @param <T> the object type parametrizing the descriptor
 */
public abstract class FetchCollectionJob<T extends RealmObject> extends BaseJob implements
        RestRequest.OnRequestCompletionListener {
    /** The descriptor holding the API request and mapping parameters. */
    protected final BaseDescriptor<T> mDescriptor;

    /**
     * Stays null until onExecute builds it.
     */
    private RestRequest<List<T>> mRequest;

    /** The list of objects returned by the server. */
    private List<T> mResponse;

    /**
     * Creates a new instance of this job which manually configures the request and mapping.
     *
     * @param params the job ordering, priority, ID, retry behavior, number of retries, and the
     *     group ID for utilizing single consumer jobs
     */
    public FetchCollectionJob(Params params) {
        // Without a descriptor, a subclass must override buildRequest, or onExecute throws
        // UnsupportedOperationException.
        this(params, null);
    }

    /**
     * Creates a new instance of this job with a descriptor to lazily configure the request and
     * mapping.
     *
     * @param params the job ordering, priority, ID, retry behavior, number of retries, and the
     *     group ID for utilizing single consumer jobs
     * @param descriptor the descriptor for which this job will build a request and mapping
     */
    public FetchCollectionJob(Params params, BaseDescriptor<T> descriptor) {
        super(params);

        mDescriptor = descriptor;
    }

    /**
     * Returns the request that was used to fetch the response.
     *
     * @return the request that was used to fetch the response, or null if it fails
     *     {@link #onExecute()}
     */
    public RestRequest<List<T>> getRequest() {
        return mRequest;
    }

    /**
     * Returns the response returned by the server, mapped into a list of the objects.
     *
     * @return the response returned by the server, mapped into a list of the objects
     */
    public List<T> getResponse() {
        return mResponse;
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();

        // The mapper is bound to this job's realm, so mapped objects belong to the same realm.
        mRequest = buildRequest(RestClient.getInstance(), new ObjectMapper<T>(realm));
        // The listener is attached before execute() so failures are recorded through setError.
        mRequest.setCompletionListener(this);
        mRequest.execute();
        // The response is taken as soon as execute() returns. Errors are reported through
        // setError, not through this value.
        mResponse = mRequest.getMappedResponse();
    }

    /**
     * Cancels the fetch request if one has been built.
     * <p/>
     * Subclasses that override this method should call it as well.
     */
    @Override
    protected void onCancel() {
        super.onCancel();

        // The request is null if the job is canceled before onExecute runs.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Gets called to build the request if the {@link BaseDescriptor} pattern is used.
     *
     * @param client the client on which the request may be constructed
     * @param objectMapper the mapper containing responsibility for choosing the object mapping from
     *     the descriptor
     * @return a new request to fetch the list of objects
     * @throws UnsupportedOperationException if a descriptor was not supplied in the constructor
     */
    protected RestRequest<List<T>> buildRequest(RestClient client, ObjectMapper<T> objectMapper) {
        if (mDescriptor == null) {
            String message = "Don't know how to build a request without a descriptor.";
            throw new UnsupportedOperationException(message);
        }

        RestRequest<List<T>> request = new RestRequest<>(client, RestRequest.Method.GET,
                mDescriptor.getResourcePath(), objectMapper, mDescriptor.getObjectMapping());

        // Query parameters come from the descriptor. The request method is always GET.
        request.setQueryParameters(mDescriptor.getParameters());

        return request;
    }

    /**
     * Nothing to do here, because onExecute reads the mapped response itself.
     */
    @Override
    public void onRequestSuccess(Request request, Response response) {
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        setError(new JobError(error));
    }

    /**
     * A cancellation sets no error, so a canceled fetch is not flagged as failed.
     */
    @Override
    public void onRequestCanceled(@NonNull Request request) {

    }

}
