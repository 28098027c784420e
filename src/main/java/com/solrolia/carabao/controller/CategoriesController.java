/*
 * Collection controller for Category objects; querying and loading come from the base class and
 * its descriptor.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.Category;

public class CategoriesController extends CollectionController<Category> {
    public static final String TAG = "com.solrolia.carabao.controllers.CategoriesController";
}
