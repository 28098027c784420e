/*
 * Base for user collections: each constructor gives the parent a fresh UserMapping and a resource
 * path, which is null when none is given. By default, fetching uses a FetchUsersJob built on this
 * descriptor.
 */
package com.solrolia.carabao.descriptor.users;

import android.support.annotation.Nullable;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchUsersJob;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.mapping.UserMapping;

public abstract class UsersDescriptor extends BaseDescriptor<User> {
    public UsersDescriptor() {
        this(null);
    }

    public UsersDescriptor(@Nullable String resourcePath) {
        super(resourcePath, new UserMapping());
    }

    @Override
    public FetchCollectionJob<User> buildFetchCollectionJob() {
        return new FetchUsersJob(this);
    }
}
