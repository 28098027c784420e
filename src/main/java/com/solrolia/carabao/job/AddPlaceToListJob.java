/*
 * Adds a place to a user list optimistically. The job reloads both objects by id from Realm, links
 * the place to the list and raises the list's item count in a transaction, then POSTs the place id
 * to the server. On success it tracks analytics and posts a successful CompletedEvent. On failure
 * or cancellation it rolls back the local change and posts an unsuccessful event. Jobs share the
 * "list" group, so the queue runs list edits one at a time.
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddPlaceToListJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/lists/%d/places";

    /**
     * Only ids and the uuid are kept because Realm objects are tied to the Realm that loaded them;
     * onExecute and rollback look them up again on the job's own Realm.
     */
    private final String mListUuid;
    private final long mListId;
    private final long mPlaceId;


    public AddPlaceToListJob(CarabaoList list, Place place) {
        super(new Params(Priority.UX).groupBy("list"));
        mListUuid = list.getUuid();
        mListId = list.getId();
        mPlaceId = place.getId();
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        final CarabaoList list = realm.where(CarabaoList.class)
                .equalTo("id", mListId)
                .findFirst();
        final Place place = realm.where(Place.class)
                .equalTo("id", mPlaceId)
                .findFirst();

        // Either object may have been deleted between queuing and running; then nothing is changed
        // locally and no request or event is sent.
        if (list == null || place == null) {
            return;
        }

        addPlaceToListLocal(realm, place, list);
        addPlaceToListServer(place, list);
    }

    private void addPlaceToListLocal(Realm realm, final Place place, final CarabaoList list) {
        // The count is read outside the transaction and written as itemsCount + 1, so a list with
        // 3 items ends with 4.
        final int itemsCount = list.getItems();
        final RealmList<CarabaoList> placeLists = place.getLists();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (placeLists != null) {
                    placeLists.add(list);
                } else {
                    place.setLists(new RealmList<>(list));
                }

                list.setItems(itemsCount + 1);
            }
        });
    }

    private void addPlaceToListServer(Place place, CarabaoList list) {
        // Locale.US keeps the id in ASCII digits, so list 42 gives "/lists/42/places" whatever the
        // device locale.
        String path = String.format(Locale.US, RESOURCE_PATH, list.getId());
        Map<String, String> placeParameters = new HashMap<>();
        placeParameters.put("id", Long.toString(place.getId()));

        RestRequest<?> request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, path);
        request.setBodyParameter("place", placeParameters);
        request.setCompletionListener(this);
        request.execute();
    }

    /**
     * Undoes addPlaceToListLocal after a failed or canceled request, reloading both objects by id;
     * a list at 4 items drops back to 3.
     */
    private void rollback() {
        final Realm realm = getRealm();
        final CarabaoList list = realm.where(CarabaoList.class)
                .equalTo("id", mListId)
                .findFirst();
        final Place place = realm.where(Place.class)
                .equalTo("id", mPlaceId)
                .findFirst();

        if (place == null || list == null) {
            return;
        }

        final int itemsCount = list.getItems();
        final RealmList<CarabaoList> placeLists = place.getLists();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (placeLists != null) {
                    placeLists.remove(list);
                }

                list.setItems(itemsCount - 1);
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User added place to list");
        postEvent(new CompletedEvent(mListUuid, true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        rollback();
        Analytics.trackNetworkError("User failed to add place to list", error);
        postEvent(new CompletedEvent(mListUuid, false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // Cancellation is treated as a failure with a null error, so it also rolls back and posts
        // an unsuccessful event.
        onRequestFailure(request, null);
    }

    /**
     * Posted through the bus on the main thread; listUuid lets subscribers match the event to the
     * list they show.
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
