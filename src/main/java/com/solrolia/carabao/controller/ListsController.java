/*
 * Manages the user's lists by queuing create and delete jobs. It keeps the uuids of lists with a
 * request in flight so that rows can show progress. The controller registers on the bus in its
 * constructor and unregisters in onDestroy, and create completions arrive as bus events.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.CreateListJob;
import com.solrolia.carabao.job.DeleteListJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ListsController extends CollectionController<CarabaoList> {
    public static final String TAG = ListsController.class.getName();

    /**
     * Keyed by uuid, because a list that is still being created is known here only by the uuid its
     * create job supplies.
     */
    private Set<String> mRequestingLists = new HashSet<>();

    public ListsController() {
        super();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy(ControllerFragment fragment) {
        super.onDestroy(fragment);
        BusProvider.getInstance().unregister(this);
    }

    public boolean isRequestingForList(CarabaoList list) {
        return (list != null) && mRequestingLists.contains(list.getUuid());
    }

    protected void beginRequestingForList(CarabaoList list) {
        beginRequestingForList(list.getUuid());
    }

    protected void beginRequestingForList(String listUuid) {
        mRequestingLists.add(listUuid);
    }

    protected void endRequestingForList(String listUuid) {
        mRequestingLists.remove(listUuid);
    }

    /**
     * Returns false and marks nothing when the job is invalid. Otherwise the uuid is marked before
     * the job is queued, so the row shows as requesting from the start.
     */
    public boolean createList(User user, String title) {
        CreateListJob job = new CreateListJob(user, title);
        if (!job.isValid()) {
            return false;
        }

        beginRequestingForList(job.getListUuid());
        JobProvider.getInstance().addJob(job);
        return true;
    }

    public void removeList(CarabaoList list) {
        if (mDescriptor == null || list == null) {
            return;
        }

        beginRequestingForList(list);
        DeleteListJob job = new DeleteListJob(list);
        JobProvider.getInstance().addJob(job);

        // The list is removed from the displayed objects right away, without waiting for the
        // delete job to finish.
        mDescriptor.removeDisplayedObjects(Collections.singletonList(list));
    }

    @Subscribe
    public void onJobCompletion(CreateListJob.CompletedEvent event) {
        endRequestingForList(event.listUuid);
        notifyChanged();
    }
}
