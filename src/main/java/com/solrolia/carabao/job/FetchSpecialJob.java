/*
 * Fetches one special of a given place with a GET on the place's specials path, then keeps the
 * place's special link in step with the result. On success the stored special is attached to the
 * place; on a GONE failure the place's special is cleared. Both follow-ups look up rows in Realm
 * by id and throw IllegalStateException when a needed row is missing.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.SpecialMapping;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.Locale;

public class FetchSpecialJob extends FetchObjectJob<Special> {

    /**
     * Filled with the place id, then the special id; for example, place 12 and special 5 give
     * /places/12/specials/5.
     */
    private static final String RESOURCE_PATH = "/places/%d/specials/%d";

    private final long mPlaceId;
    private final long mSpecialId;

    public FetchSpecialJob(long placeId, long specialId) {
        super(Special.class, specialId, new Params(Priority.UX).groupBy("special"));
        mPlaceId = placeId;
        mSpecialId = specialId;
    }

    @Override
    protected RestRequest<Special> buildRequest(RestClient client, ObjectMapper<Special> mapper) {
        String path = String.format(Locale.US, RESOURCE_PATH, mPlaceId, mSpecialId);
        return new RestRequest<>(client, RestRequest.Method.GET, path, mapper, new SpecialMapping());
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The superclass handler runs before the lookup, so its handling of the response comes
        // first. assignSpecialToPlace then requires both the special and the place to be found in
        // Realm.
        super.onRequestSuccess(request, response);
        assignSpecialToPlace();
    }

    @Override
    public void onRequestFailure(Request request, RestError restError) {
        super.onRequestFailure(request, restError);
        // Only a GONE status clears the link; any other failure leaves the place's special as it
        // was.
        if (restError.getStatusCode() == RestError.Status.GONE) {
            removeSpecialFromPlace();
        }
    }

    private Special lookupSpecial(Realm realm) {
        return realm.where(Special.class).equalTo("id", mSpecialId).findFirst();
    }

    private Place lookupPlace(Realm realm) {
        return realm.where(Place.class).equalTo("id", mPlaceId).findFirst();
    }

    private void assignSpecialToPlace() {
        final Realm realm = getRealm();
        final Special special = lookupSpecial(realm);
        final Place place = lookupPlace(realm);
        if (special != null && place != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    place.setSpecial(special);
                }
            });
        } else {
            throw new IllegalStateException("Expected to assign special to place. Special or " +
                    "place not found.");
        }
    }

    private void removeSpecialFromPlace() {
        Realm realm = getRealm();
        final Place place = lookupPlace(realm);
        if (place != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    place.setSpecial(null);
                }
            });
        } else {
            throw new IllegalStateException("Expected to remove special from place. " +
                    "Place not found.");
        }
    }

}
