/*
 * Fetches one page of places for a list and keeps the local list and the descriptor in step with
 * it. After the inherited fetch, each returned place is linked to the stored list in a
 * transaction. The first page replaces the descriptor's displayed places and later pages append to
 * them. A 404 removes the list from Realm through ModelUtil.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.lists.ListPlacesDescriptor;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;

import io.realm.Realm;

import java.util.Collections;
import java.util.List;

public class FetchListPlacesJob extends FetchCollectionJob<Place> {
    private final ListPlacesDescriptor mDescriptor;

    public FetchListPlacesJob(ListPlacesDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("list"), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        // The list is looked up again on this job's Realm, and nothing is linked or displayed if
        // it is no longer stored.
        CarabaoList list = mDescriptor.getList(getRealm());
        List<Place> response = getResponse();
        if (list != null && response != null) {
            assignPlacesToList(list, response);

            if (mDescriptor.getOffset() == 0) {
                mDescriptor.setDisplayedObjects(response);
            } else {
                mDescriptor.appendDisplayedObjects(response);
            }
        }
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // The base handling runs first, so the error is recorded even when the list is then
        // deleted.
        super.onRequestFailure(request, error);

        if (error.getStatusCode() == RestError.Status.NOT_FOUND) {
            final CarabaoList list = mDescriptor.getList(getRealm());
            if (list != null) {
                deleteList(list);
            }
        }
    }

    private void assignPlacesToList(final CarabaoList list, final List<Place> places) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Place place : places) {
                    List<CarabaoList> placeLists = place.getLists();
                    // The contains check stops a place that is fetched again from holding the same
                    // list twice.
                    if (!placeLists.contains(list)) {
                        placeLists.add(list);
                    }
                }
            }
        });
    }

    private void deleteList(final CarabaoList list) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ModelUtil.deleteLists(realm, Collections.singletonList(list));
            }
        });
    }
}
