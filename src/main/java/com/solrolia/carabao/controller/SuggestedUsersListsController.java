/*
 * Collection controller for SuggestedUsersList items that adds nothing to CollectionController.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.SuggestedUsersList;

public class SuggestedUsersListsController extends CollectionController<SuggestedUsersList> {

}
