/*
 * Fetches the saved specials and turns them into a list of places. The GET response is mapped into
 * SavedSpecial objects, stored rows absent from the response are deleted, and each returned
 * special's place is pointed at it. This job builds and runs its own request instead of calling
 * the superclass execution. It therefore keeps the request for cancellation and its own response
 * list, which getResponse returns.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.lists.SavedSpecialsDescriptor;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.SavedSpecialMapping;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchSavedSpecialsJob extends FetchCollectionJob<Place> {

    private final SavedSpecialsDescriptor mDescriptor;
    /**
     * Kept so onCancel can cancel the request; null until onExecute builds it.
     */
    private RestRequest<List<SavedSpecial>> mRequest;
    /**
     * Stays null when the mapped response was null, so callers see null rather than an empty list.
     */
    private List<Place> mResponse;

    public FetchSavedSpecialsJob(SavedSpecialsDescriptor descriptor) {
        super(new Params(Priority.UX));
        mDescriptor = descriptor;
    }

    @Override
    public List<Place> getResponse() {
        return mResponse;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if (mRequest != null) mRequest.cancel();
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        RestClient client = RestClient.getInstance();
        ObjectMapper<SavedSpecial> mapper = new ObjectMapper<>(realm);
        SavedSpecialMapping objectMapping = new SavedSpecialMapping();
        mRequest = new RestRequest<>(client, RestRequest.Method.GET, mDescriptor.getResourcePath(),
                mapper, objectMapping);
        mRequest.setQueryParameters(mDescriptor.getParameters());
        mRequest.setCompletionListener(this);
        mRequest.execute();

        final List<SavedSpecial> response = mRequest.getMappedResponse();
        if (response != null) {
            mResponse = new ArrayList<>(response.size());
            // Removal of stale specials and linking of the returned ones happen in one
            // transaction, so they are committed together.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    removeSavedSpecialsNotInResult(realm, response);
                    for (SavedSpecial savedSpecial : response) {
                        assignSavedSpecialToPlace(realm, savedSpecial);
                    }
                }
            });
        }
    }

    private void assignSavedSpecialToPlace(Realm realm, SavedSpecial savedSpecial) {
        /* Update the caches: */
        Place place = savedSpecial.getPlace();
        Special special = savedSpecial.getSpecial();
        // A saved special without a place is skipped and not added to the response list, so the
        // list can be shorter than the server result.
        if (place != null) {
            mResponse.add(place);
            place.setSpecial(special);
            place.setSavedSpecial(savedSpecial);
        }
    }

    private void removeSavedSpecialsNotInResult(Realm realm, List<SavedSpecial> specials) {
        Set<Long> ids = new HashSet<>(specials.size());
        for (SavedSpecial specialItem : specials) ids.add(specialItem.getId());
        List<SavedSpecial> existing = realm.where(SavedSpecial.class).findAll();
        List<SavedSpecial> toDelete = new ArrayList<>(specials.size());
        // Every stored SavedSpecial whose id is not in the response is collected here and deleted
        // in a second loop.
        for (SavedSpecial existingItem : existing) {
            if (!ids.contains(existingItem.getId())) {
                toDelete.add(existingItem);
            }
        }
        for (SavedSpecial deletion : toDelete) {
            // The place's link is cleared before the row is removed, so the place is left without
            // a saved special rather than pointing at a deleted one.
            Place place = deletion.getPlace();
            if (place != null) {
                place.setSavedSpecial(null);
            }
            deletion.removeFromRealm();
        }
    }

}
