/*
 * Adds or removes the descriptor's place in the user's lists by queuing jobs, and marks each list
 * as busy while its job runs. Completion events from the Otto bus clear the busy mark and notify
 * listeners. When a new list is created, the place is then added to it.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.lists.PlaceListsDescriptor;
import com.solrolia.carabao.job.AddPlaceToListJob;
import com.solrolia.carabao.job.CreateListJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.RemovePlaceFromListJob;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.util.ModelUtil;
import com.squareup.otto.Subscribe;

public class PlaceListsController extends ListsController {

  public static final String TAG = "com.solrolia.carabao.controller.ListPlacesController";

  public Place getPlace() {
    // The place is only available when the descriptor is a PlaceListsDescriptor; otherwise null is
    // returned, which turns the toggle, add and remove calls into no-ops.
    if (mDescriptor != null && mDescriptor instanceof PlaceListsDescriptor) {
      return ((PlaceListsDescriptor) mDescriptor).getPlace(getRealm());
    } else {
      return null;
    }
  }

  public void togglePlaceFromList(CarabaoList list) {
    Place place = getPlace();

    if(isRequestingForList(list)) {
      // We're already in the process of adding or removing this place in some way.
      return;
    }

    if (place != null) {
      // The direction comes from the place's current lists, so if the list is present the place is
      // removed, otherwise added.
      if (place.getLists().contains(list)) {
        removePlaceFromList(list);
      } else {
        addPlaceToList(list);
      }
    }
  }

  public void removePlaceFromList(CarabaoList list) {
    Place place = getPlace();

    if (list != null && place != null) {
      // The list is marked busy before the job is queued, so a toggle for the same list is ignored
      // until the completion event clears it.
      beginRequestingForList(list);
      RemovePlaceFromListJob job = new RemovePlaceFromListJob(list, place);
      JobProvider.getInstance().addJob(job);
      // Notifying right away lets the UI show the list as pending.
      notifyChanged();
    }
  }

  public void addPlaceToList(CarabaoList list) {
    Place place = getPlace();

    if (list != null && place != null) {
      beginRequestingForList(list);
      AddPlaceToListJob job = new AddPlaceToListJob(list, place);
      JobProvider.getInstance().addJob(job);
      notifyChanged();
    }
  }

  @Subscribe
  public void onJobCompletion(RemovePlaceFromListJob.CompletedEvent event) {
    endRequestingForList(event.listUuid);
    notifyChanged();
  }

  @Subscribe
  public void onJobCompletion(AddPlaceToListJob.CompletedEvent event) {
    endRequestingForList(event.listUuid);
    notifyChanged();
  }

  @Subscribe
  @Override
  public void onJobCompletion(CreateListJob.CompletedEvent event) {
    super.onJobCompletion(event);
    // After the base class handles creation, the new list is looked up by the event's uuid; if it
    // is not found, addPlaceToList receives null and does nothing.
    addPlaceToList(ModelUtil.findListByUuid(getRealm(), event.listUuid));
  }
}
