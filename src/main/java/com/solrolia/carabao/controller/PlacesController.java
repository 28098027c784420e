/*
 * Collection controller for Place objects that adds only a tag to the base behaviour.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.Place;

public class PlacesController extends CollectionController<Place> {

  public static final String TAG = "com.solrolia.carabao.controllers.PlacesController";

}
