/*
 * Removes a place from a user list locally, then asks the server to delete the same link, and
 * reports the outcome as a CompletedEvent keyed by the list's uuid. onExecute reloads the list and
 * place by id. When either row is gone it does nothing, so no event is posted; otherwise the local
 * change is made before the DELETE request is sent.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Locale;

/**
 * Remove place from list.
 */
public class RemovePlaceFromListJob extends BaseJob
        implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/lists/%d/places/%d";

    private final String mListUuid;

    private final long mListId;

    private final long mPlaceId;

    public RemovePlaceFromListJob(CarabaoList list, Place place) {
        // Jobs sharing the "list" group run one at a time, so list edits queued this way do not
        // interleave.
        super(new Params(Priority.UX).groupBy("list"));
        mListUuid = list.getUuid();
        mListId = list.getId();
        mPlaceId = place.getId();
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        CarabaoList list = realm.where(CarabaoList.class).equalTo("id", mListId).findFirst();
        Place place = realm.where(Place.class).equalTo("id", mPlaceId).findFirst();
        if (list != null && place != null) {
            removeFromLocal(realm, list, place);
            removeFromServer(list, place);
        }
    }

    private void removeFromLocal(Realm realm, final CarabaoList list, final Place place) {
        // The count is read before the transaction and written back minus one, so 5 items becomes
        // 4; the place's own lists collection loses the list entry in the same transaction.
        final int itemsCount = list.getItems();
        final RealmList<CarabaoList> placeLists = place.getLists();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                placeLists.remove(list);
                list.setItems(itemsCount - 1);
            }
        });
    }

    private void removeFromServer(CarabaoList list, Place place) {
        // Locale.US keeps the ids as plain ASCII digits whatever the device locale, so list 12 and
        // place 34 give "/lists/12/places/34".
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, list.getId(), place.getId());
        RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.DELETE, resourcePath);
        request.setCompletionListener(this);
        request.execute();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User deleted place from list");
        postEvent(new CompletedEvent(mListUuid, true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        Analytics.trackNetworkError("User failed to delete place from list", error);
        postEvent(new CompletedEvent(mListUuid, false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // A canceled request is treated as a failure with no RestError, so listeners get
        // successful=false.
        onRequestFailure(request, null);
    }

    /**
     * Posted once the server request finishes; listUuid lets listeners match the event to the list
     * they show.
     */
    public static final class CompletedEvent {

        public final String listUuid;

        public final boolean successful;

        CompletedEvent(String listUuid, boolean successful) {
            this.listUuid = listUuid;
            this.successful = successful;
        }
    }

}
