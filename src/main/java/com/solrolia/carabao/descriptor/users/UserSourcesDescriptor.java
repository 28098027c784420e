/*
 * Points the users collection at /users/{id}/sources for one user id, using the inherited
 * UserMapping and FetchUsersJob.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class UserSourcesDescriptor extends UsersDescriptor {
    public static final String TAG = UserSourcesDescriptor.class.getName();

    private final long mUserId;

    public UserSourcesDescriptor(long userId) {
        mUserId = userId;
    }

    @Override
    public String getResourcePath() {
        // For example, user 9 gives /users/9/sources.
        return String.format(Locale.US, "/users/%d/sources", mUserId);
    }
}
