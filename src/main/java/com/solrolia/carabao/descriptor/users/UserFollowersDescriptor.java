/*
 * Points the users collection at /users/{id}/followers for one user id, using the inherited
 * UserMapping and FetchUsersJob.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class UserFollowersDescriptor extends UsersDescriptor {
    public static final String TAG = UserFollowersDescriptor.class.getName();

    private final long mUserId;

    public UserFollowersDescriptor(long userId) {
        mUserId = userId;
    }

    @Override
    public String getResourcePath() {
        // For example, user 9 gives /users/9/followers.
        return String.format(Locale.US, "/users/%d/followers", mUserId);
    }
}
