/*
 * Describes one user's activity feed: the path comes from the user id, the limit starts at five,
 * and queryCollection reads that user's stored activities newest first. buildFetchCollectionJob
 * passes the descriptor to the job that fetches them.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchUserActivitiesJob;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;
import com.solrolia.carabao.network.mapping.UserActivityMapping;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;
import java.util.Locale;

public class UserActivitiesDescriptor extends BaseDescriptor<UserActivity> {
    private static final int DEFAULT_LIMIT = 5;

    private final long mUserId;

    public UserActivitiesDescriptor(User user) {
        this(user != null ? user.getId() : 0);
    }

    public UserActivitiesDescriptor(long userId) {
        super(String.format(Locale.US, "/users/%d/activity", userId), new UserActivityMapping());
        mUserId = userId;
        // setLimit also calls notifyChanged; no observer can be registered yet, so no callback
        // runs, though off the main thread a notification is still posted.
        setLimit(DEFAULT_LIMIT);
    }

    public User getUser(Realm realm) {
        return ModelUtil.findUserById(realm, mUserId);
    }

    @Override
    public List<UserActivity> queryCollection(Realm realm) {
        return realm.where(UserActivity.class).equalTo("user.id", mUserId).findAllSorted("createdAt", Sort.DESCENDING);
    }

    @Override
    public FetchCollectionJob<UserActivity> buildFetchCollectionJob() {
        return new FetchUserActivitiesJob(this);
    }
}
