/*
 * Points the users collection at /users_lists/{id}/users for one list id, using the inherited
 * UserMapping and FetchUsersJob.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class UserSuggestionsDescriptor extends UsersDescriptor {
    public static final String TAG = UserSuggestionsDescriptor.class.getName();

    private final long mListId;

    public UserSuggestionsDescriptor(long listId) {
        mListId = listId;
    }

    @Override
    public String getResourcePath() {
        // For example, list 4 gives /users_lists/4/users.
        return String.format(Locale.US, "/users_lists/%d/users", mListId);
    }
}
