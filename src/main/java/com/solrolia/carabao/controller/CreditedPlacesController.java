/*
 * Binds the shared collection controller to credited places and adds only a tag constant.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.CreditedPlace;

public class CreditedPlacesController extends CollectionController<CreditedPlace> {

    public static final String TAG = "com.solrolia.carabao.controllers.CreditedPlacesController";

}
