/*
 * Base job for fetching a single Realm model object over REST. onExecute looks up the stored
 * object by id, hands it to an ObjectMapper, and runs the request that subclasses build in
 * buildRequest. The mapped result is then available from getResponse, and the raw request from
 * getRequest. On a 404 the local copy is deleted before the error is recorded. getRequest and
 * getResponse return null until onExecute has run.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmObject;

public abstract class FetchObjectJob<T extends RealmObject> extends BaseJob
        implements RestRequest.OnRequestCompletionListener {
    private final Class<T> mObjectClass;
    /**
     * Set to -1 by the constructor that takes no id, and used as the "id" value in findObject.
     */
    private final long mObjectId;

    private T mResponse;
    private RestRequest<T> mRequest;

    public FetchObjectJob(Class<T> objectClass, Params params) {
        super(params);
        mObjectClass = objectClass;
        mObjectId = -1;
    }

    public FetchObjectJob(Class<T> objectClass, long objectId, Params params) {
        super(params);
        mObjectClass = objectClass;
        mObjectId = objectId;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public RestRequest<T> getRequest() {
        return mRequest;
    }

    public T getResponse() {
        return mResponse;
    }

    protected T findObject(Realm realm) {
        return realm.where(mObjectClass)
                .equalTo("id", getObjectId())
                .findFirst();
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        T object = findObject(realm);

        // The stored object, or null if none is found, is passed to the mapper along with the
        // Realm.
        ObjectMapper<T> objectMapper = new ObjectMapper<>(realm, object, null);
        mRequest = buildRequest(RestClient.getInstance(), objectMapper);
        mRequest.setCompletionListener(this);
        mRequest.execute();

        // The request has completed by this point, so a failure has already gone through
        // onRequestFailure.
        mResponse = mRequest.getMappedResponse();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // no-op
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Deleting before setError removes the local copy as soon as the server reports the object
        // missing.
        if (error.getStatusCode() == RestError.Status.NOT_FOUND) deleteObject();
        setError(new JobError(error));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // no-op
    }

    protected void deleteObject() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looked up again inside the transaction, and skipped when there is nothing to
                // remove.
                T object = findObject(realm);
                if (object != null) object.removeFromRealm();
            }
        });
    }

    protected abstract RestRequest<T> buildRequest(RestClient restClient, ObjectMapper<T> objectMapper);
}
