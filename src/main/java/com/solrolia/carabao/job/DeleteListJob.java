/*
 * Deletes a custom list, first from the local Realm through ModelUtil.deleteLists and then on the
 * server with DELETE /lists/{id}. Lists that are missing or not custom are left untouched. The
 * local deletion is never undone: failure and cancellation are ignored, and only success records
 * an analytics event. Sharing the "list" group with CreateListJob makes the job queue run the two
 * one after another.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.Collections;
import java.util.Locale;

public class DeleteListJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/lists/%d";

    private final long mListId;

    public DeleteListJob(CarabaoList list) {
        super(new Params(Priority.UX).groupBy("list"));
        // Only the id is kept, and the list is looked up again in onExecute, where it may no
        // longer exist.
        mListId = list.getId();
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        final CarabaoList list = realm.where(CarabaoList.class)
                .equalTo("id", mListId).findFirst();

        // Non-custom lists cannot be deleted through this job.
        if (list != null && list.isCustom()) {
            // The list is removed locally before the request is sent, and nothing restores it if
            // the request fails.
            deleteFromLocal(realm, list);
            deleteFromServer();
        }
    }

    private void deleteFromLocal(Realm realm, final CarabaoList list) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ModelUtil.deleteLists(realm, Collections.singletonList(list));
            }
        });
    }

    private void deleteFromServer() {
        // For example, id 42 gives "/lists/42".
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mListId);
        RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.DELETE, resourcePath);
        request.setCompletionListener(this);
        request.execute();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User deleted list");
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // No-op
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // No-op
    }
}
