/*
 * Places controller for the places in a list. Removing a place queues a job that takes it out of
 * the list, and also drops it from the displayed items at once rather than waiting for the job.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.lists.ListPlacesDescriptor;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.RemovePlaceFromListJob;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;

import java.util.Collections;

public class ListPlacesController extends PlacesController {
    public static final String TAG = "com.solrolia.carabao.controller.ListPlacesController";

    public void removePlaceFromList(Place place) {
        // The descriptor is cast to ListPlacesDescriptor, so this controller must be given that
        // kind of descriptor.
        if (mDescriptor == null || place == null) {
            return;
        }

        CarabaoList list = ((ListPlacesDescriptor) mDescriptor).getList(getRealm());
        RemovePlaceFromListJob job = new RemovePlaceFromListJob(list, place);
        JobProvider.getInstance().addJob(job);

        mDescriptor.removeDisplayedObjects(Collections.singletonList(place));
    }
}
