/*
 * Describes the lists owned by one user. It stores the user id, reads that user's lists from Realm
 * in position order and builds a user-lists fetch job.
 */
package com.solrolia.carabao.descriptor.lists;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchUserListsJob;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.mapping.ListMapping;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class UserListsDescriptor extends BaseDescriptor<CarabaoList> {

    private final long mUserId;

    public UserListsDescriptor(User user) {
        // A null user becomes id 0, and the query then matches lists whose userId is 0.
        this(user != null ? user.getId() : 0);
    }

    public UserListsDescriptor(long userId) {
        // The request path is the same for every user. The user id is used here only by the local
        // query and is exposed through getUserId.
        super("/lists", new ListMapping());
        this.mUserId = userId;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public List<CarabaoList> queryCollection(Realm realm) {
        return realm.where(CarabaoList.class)
                .equalTo("userId", mUserId)
                .findAllSorted("position", Sort.ASCENDING);
    }

    @Override
    public FetchCollectionJob<CarabaoList> buildFetchCollectionJob() {
        return new FetchUserListsJob(this);
    }
}
