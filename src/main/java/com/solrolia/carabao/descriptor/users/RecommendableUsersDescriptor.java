/*
 * Lists from Realm the users whose ids are in the draft review's recommendTo collection, sorted by
 * normalizedShortName; buildFetchCollectionJob returns null, so no fetch job is built.
 */
package com.solrolia.carabao.descriptor.users;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.model.DraftReview;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.RealmCollections;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class RecommendableUsersDescriptor extends UsersDescriptor {
    public static final String TAG = "com.solrolia.carabao.descriptoer.users.RecommendableUsersDescriptor";

    public static final int PICKER_LIMIT = 30;

    private final DraftReview mDraftReview;

    public RecommendableUsersDescriptor(DraftReview draftReview) {
        mDraftReview = draftReview;
    }

    @Override
    public List<User> queryCollection(Realm realm) {
        // The draft's recommendTo is read on each call, so later edits to the draft show up on the
        // next query.
        return RealmCollections.queryWhereIdIn(realm, User.class, mDraftReview.getRecommendTo())
                .findAllSorted("normalizedShortName", Sort.ASCENDING);
    }

    @Override
    public FetchCollectionJob<User> buildFetchCollectionJob() {
        return null;
    }
}
