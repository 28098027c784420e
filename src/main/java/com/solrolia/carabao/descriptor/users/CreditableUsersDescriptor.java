/*
 * Lists from Realm the users a draft review credits: the keys of its creditTo map are the user
 * ids, sorted by normalizedShortName ascending. No fetch job is built.
 */
package com.solrolia.carabao.descriptor.users;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.model.DraftReview;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.RealmCollections;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreditableUsersDescriptor extends UsersDescriptor {
    public static final String TAG = "com.solrolia.carabao.descriptoer.users.CreditableUsersDescriptor";

    private final DraftReview mDraftReview;

    /**
     * The draft is read on each query, so credit changes show on the next queryCollection call.
     */
    public CreditableUsersDescriptor(DraftReview draftReview) {
        mDraftReview = draftReview;
    }

    @Override
    public List<User> queryCollection(Realm realm) {
        Map<Long, Long> credits = mDraftReview.getCreditTo();
        // A null credit map passes a null id set on to queryWhereIdIn.
        Set<Long> set = credits != null ? credits.keySet() : null;
        return RealmCollections.queryWhereIdIn(realm, User.class, set)
                .findAllSorted("normalizedShortName", Sort.ASCENDING);
    }

    @Override
    public FetchCollectionJob<User> buildFetchCollectionJob() {
        return null;
    }
}
