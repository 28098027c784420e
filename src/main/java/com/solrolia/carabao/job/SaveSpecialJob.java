/*
 * Saves a special for a place by writing a SavedSpecial row linked to the place, then posting the
 * pair to the server; the result is reported as a CompletedEvent carrying both ids. The local row
 * is written first, and if that write fails no request is sent and a failed event is posted at
 * once. On a server failure the local row is removed again by its uuid. A validation error first
 * refreshes the saved specials from the server and is reported as success.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.descriptor.lists.SavedSpecialsDescriptor;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.SavedSpecialMapping;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * Save special.
 */
public class SaveSpecialJob extends BaseJob implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/specials/saved";

    /**
     * Random per job, so rollback can find exactly the row this job created.
     */
    private final String mSavedSpecialUuid;

    private final long mSpecialId;

    private final long mPlaceId;

    public SaveSpecialJob(Special special, Place place) {
        // Shares the "special" group with RedeemSpecialJob, so the two run one at a time in the
        // queue.
        super(new Params(Priority.UX).groupBy("special"));
        mSavedSpecialUuid = UUID.randomUUID().toString();
        mSpecialId = special.getId();
        mPlaceId = place.getId();
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        Special special = realm.where(Special.class).equalTo("id", mSpecialId).findFirst();
        Place place = realm.where(Place.class).equalTo("id", mPlaceId).findFirst();
        // Stays null if the transaction throws, which selects the failure branch below.
        SavedSpecial savedSpecial = null;

        if (special == null || place == null) {
            throw new IllegalStateException("Unable to save special. Place or special not found.");
        }

        try {
            realm.beginTransaction();
            savedSpecial = realm.createObject(SavedSpecial.class);
            savedSpecial.setUuid(mSavedSpecialUuid);
            savedSpecial.setSpecial(special);
            savedSpecial.setPlace(place);
            savedSpecial.setCreatedAt(new Date());
            place.setSavedSpecial(savedSpecial);
            realm.commitTransaction();
        } catch (Exception e) {
            // The exception is swallowed here, unlike a missing place or special, which throws;
            // the open transaction is canceled so later writes on this Realm still work.
            realm.cancelTransaction();
            savedSpecial = null;
        }

        if (savedSpecial != null) {
            postSavedSpecial(savedSpecial);
        } else {
            postEvent(new CompletedEvent(mSpecialId, mPlaceId, false));
        }
    }

    private void postSavedSpecial(SavedSpecial savedSpecial) {
        Map<String, Object> parameters = new HashMap<>();
        // Only the ids are sent, each wrapped as a map with an "id" key under "place" and
        // "special", as top-level body parameters.
        parameters.put("place", Collections.singletonMap("id", savedSpecial.getPlace().getId()));
        parameters.put("special", Collections.singletonMap("id", savedSpecial.getSpecial().getId()));
        ObjectMapper<SavedSpecial> mapper = new ObjectMapper<>(getRealm(), savedSpecial, null);

        RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, RESOURCE_PATH, mapper,
                new SavedSpecialMapping());
        request.setBodyParameters(parameters);
        request.setCompletionListener(this);
        request.execute();
    }

    private void rollback() {
        Realm realm = getRealm();
        // The place is read again here because rollback runs from a request callback, not from
        // onExecute.
        final Place place = realm.where(Place.class).equalTo("id", mPlaceId).findFirst();
        final SavedSpecial savedSpecial = realm
                .where(SavedSpecial.class)
                .equalTo("uuid", mSavedSpecialUuid)
                .findFirst();
        if (savedSpecial != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Unlinks the place, then deletes the row, in one transaction; nothing happens
                    // when the row is already gone.
                    place.setSavedSpecial(null);
                    savedSpecial.removeFromRealm();
                }
            });
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User saved special");
        postEvent(new CompletedEvent(mSpecialId, mPlaceId, true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // A canceled request arrives without an error.
        if (error == null) {
            rollback();
            postEvent(new CompletedEvent(mSpecialId, mPlaceId, false));
            return;
        }
        // Only a VALIDATION kind takes the refresh path; any other kind rolls back and reports
        // failure.
        switch (error.getKind()) {

            case VALIDATION:
                Timber.d("Unable to save special. Validation failed. Refreshing local saved special data.");
                // The fetch comes before the rollback, and listeners then receive successful=true
                // even though this job's own row is removed.
                new FetchSavedSpecialsJob(new SavedSpecialsDescriptor()).runSynchronously();
                rollback();
                postEvent(new CompletedEvent(mSpecialId, mPlaceId, true));
                break;

            default:
                rollback();
                postEvent(new CompletedEvent(mSpecialId, mPlaceId, false));
                break;
        }
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        onRequestFailure(request, null);
    }

    /**
     * placeId and specialId let listeners match the event to the save they started; note that the
     * constructor takes specialId first.
     */
    public static class CompletedEvent {

        public final long placeId;

        public final long specialId;

        public final boolean successful;

        public CompletedEvent(long specialId, long placeId, boolean successful) {
            this.placeId = placeId;
            this.successful = successful;
            this.specialId = specialId;
        }
    }
}
