/*
 * Builds a followers UsersController through CollectionController.Builder and takes it through
 * reload, loadMore and a second reload, reading shouldLoadMore between the steps. The first page
 * holds three followers and the next page comes back empty. That empty page clears shouldLoadMore
 * without changing the list, and the later reload sets it again.
 */
package com.solrolia.carabao.rules;

import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.descriptor.users.UserFollowersDescriptor;
import com.solrolia.carabao.model.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** CollectionController pages by offset and stops once a page comes back empty. */
public class PagingTest extends RulesTestCase {

    /**
     * First names of the loaded users in controller order, for compact list assertions.
     */
    private static List<String> names(UsersController controller) {
        List<String> names = new ArrayList<>();
        for (User user : controller.getAll()) {
            names.add(user.getFirstName());
        }
        return names;
    }

    @Test
    public void pagingStopsOnAnEmptyPageUntilTheNextReload() throws Exception {
        MainActivity main = signInAsGuest();
        final UsersController followers = new CollectionController.Builder<>(UsersController.class, "followers")
                .descriptor(new UserFollowersDescriptor(1)).build(main);

        followers.reload();
        waitFor("the first page", () -> !followers.isLoading());
        assertEquals("[Eli, Carla, Ben]", names(followers).toString());
        // A short page is not taken as the end; only an empty one is.
        assertTrue(followers.shouldLoadMore());

        followers.loadMore();
        // shouldLoadMore is already false while the next page is loading, and it stays false once
        // that page arrives empty.
        assertFalse(followers.shouldLoadMore());
        waitFor("the next page", () -> !followers.isLoading());
        assertFalse(followers.shouldLoadMore());
        assertEquals("[Eli, Carla, Ben]", names(followers).toString());

        followers.reload();
        waitFor("the reload", () -> !followers.isLoading());
        // Reload restores paging and replaces the list rather than appending to it, so the count
        // stays 3, not 6.
        assertTrue(followers.shouldLoadMore());
        assertEquals(3, followers.size());
    }
}
