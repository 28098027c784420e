/*
 * Collection controller for Badge objects; all of its behavior comes from the base class.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.Badge;

public class BadgesController extends CollectionController<Badge> {
    public static final String TAG = "com.solrolia.carabao.controllers.BadgesController";
}
