/*
 * List-places controller for saved specials. Removing a place deletes its saved special through a
 * job, and every change runs the descriptor-change handling before the base change handling.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.job.DeleteSavedSpecialJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.Place;

public class ListSavedSpecialsController extends ListPlacesController {

    @Override
    public void onChange() {
        onDescriptorChanged();
        super.onChange();
    }

    @Override
    public void removePlaceFromList(Place place) {
        if (place == null) {
            return;
        }

        DeleteSavedSpecialJob job = new DeleteSavedSpecialJob(place.getSavedSpecial());
        JobProvider.getInstance().addJob(job);
    }

}
