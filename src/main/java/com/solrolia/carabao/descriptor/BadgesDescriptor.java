/*
 * Describes one user's badge collection: the constructor fixes the server path from the user id,
 * queryCollection reads that user's stored badges sorted by name, and buildFetchCollectionJob
 * hands this descriptor to the job that loads them.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchUserBadgesJob;
import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.mapping.BadgeMapping;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;
import java.util.Locale;

public class BadgesDescriptor extends BaseDescriptor<Badge> {
    private final long mUserId;

    public BadgesDescriptor(long userId) {
        // Locale.US keeps the id in ASCII digits, so user 42 gives "/users/42/badges".
        super(String.format(Locale.US, "/users/%d/badges", userId), new BadgeMapping());
        mUserId = userId;
    }

    public User getUser(Realm realm) {
        return ModelUtil.findUserById(realm, mUserId);
    }

    @Override
    public List<Badge> queryCollection(Realm realm) {
        return realm.where(Badge.class).equalTo("userId", mUserId).findAllSorted("name", Sort.ASCENDING);
    }

    @Override
    public FetchCollectionJob<Badge> buildFetchCollectionJob() {
        return new FetchUserBadgesJob(this);
    }
}
