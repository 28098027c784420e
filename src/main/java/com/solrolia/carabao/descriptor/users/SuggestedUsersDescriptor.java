/*
 * Fixes the users collection path to /users/suggested; the mapping and fetch job come from
 * UsersDescriptor.
 */
package com.solrolia.carabao.descriptor.users;

public class SuggestedUsersDescriptor extends UsersDescriptor {
    public static final String TAG = SuggestedUsersDescriptor.class.getName();

    public SuggestedUsersDescriptor() {
        super("/users/suggested");
    }
}
