/*
 * Lists the places credited to one user, matched through each place's influence.userId and read
 * from Realm with the highest score first; no server path is set and no fetch job is built.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.model.CreditedPlace;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.mapping.CreditedPlaceMapping;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class CreditedPlacesDescriptor extends BaseDescriptor<CreditedPlace> {
    private final long mUserId;

    public CreditedPlacesDescriptor(User user) {
        // A null user maps to id 0, which the query then matches like any other id.
        this(user != null ? user.getId() : 0);
    }

    public CreditedPlacesDescriptor(long userId) {
        super(new CreditedPlaceMapping());
        mUserId = userId;
    }

    @Override
    public List<CreditedPlace> queryCollection(Realm realm) {
        return realm.where(CreditedPlace.class).equalTo("influence.userId", mUserId)
                .findAllSorted("score", Sort.DESCENDING);
    }

    @Override
    public FetchCollectionJob<CreditedPlace> buildFetchCollectionJob() {
        return null;
    }
}
