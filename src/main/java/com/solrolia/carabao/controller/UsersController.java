/*
 * Collection controller for users that adds a filter over all loaded users.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.User;

import java.util.ArrayList;
import java.util.List;

public class UsersController extends CollectionController<User> {

    /**
     * Keeps users that are not sources and are not the current user; with no current user only the
     * source check applies.
     */
    public List<User> getUnfollowedUsers() {
        List<User> details = getAll();
        List<User> unfollowedDetails = new ArrayList<>(details.size());

        User user = User.getCurrentUser();
        for (User detail : details) {
            if (!detail.isSource() && (user == null || user.getId() != detail.getId())) {
                unfollowedDetails.add(detail);
            }
        }

        return unfollowedDetails;
    }
}
