/*
 * Object controller for a single user that also owns a UserActivitiesController for that user's
 * activity list. Lifecycle calls are passed on to the child, the child's descriptor is rebuilt
 * whenever the user id is set, and a completed user fetch seeds the child's paging state from the
 * activities fetched with it. getObject never returns null and falls back to BLANK_USER.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.UserActivitiesDescriptor;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.job.FetchUserJob;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;

public class UserController extends ObjectController<User> {

    public static final String TAG = "com.solrolia.carabao.controllers.UserController";

    private UserActivitiesController mActivitiesController;

    public UserController() {
        super(User.class);
        // Done in the constructor so mActivitiesController exists before any other method runs; at
        // this point getObject yields BLANK_USER, so the descriptor is replaced once
        // setObjectFromId is called.
        createActivitiesController();
    }

    @Override
    public void onDetach(ControllerFragment controllerFragment) {
        super.onDetach(controllerFragment);

        if (mActivitiesController != null) {
            mActivitiesController.onDetach(controllerFragment);
        }
    }

    @Override
    public void onDestroy(ControllerFragment controllerFragment) {
        super.onDestroy(controllerFragment);

        if (mActivitiesController != null) {
            mActivitiesController.onDestroy(controllerFragment);
        }
    }

    private void createActivitiesController() {
        mActivitiesController = new UserActivitiesController();
        mActivitiesController.setDescriptor(new UserActivitiesDescriptor(getObject()));
    }

    public UserActivitiesController getActivitiesController() {
        return mActivitiesController;
    }

    @Override
    public User getObject() {
        User user = super.getObject();
        if (user == null) {
            return ModelUtil.BLANK_USER;
        } else {
            return user;
        }
    }

    public void setActivitiesListener(CollectionController.CollectionControllerListener listener) {
        mActivitiesController.setListener(listener);
    }

    @Override
    public void setObjectFromId(long id) {
        super.setObjectFromId(id);
        // Rebuilt after the base call so the descriptor uses the user just resolved for this id,
        // or BLANK_USER when none was found.
        mActivitiesController.setDescriptor(new UserActivitiesDescriptor(getObject()));
    }

    public boolean shouldLoadMoreActivities() {
        // Holds off paging while the user fetch is running, since that fetch also sets the
        // activity offset.
        return !isLoading() && mActivitiesController != null && mActivitiesController.shouldLoadMore();
    }

    public void loadMoreActivities() {
        if (mActivitiesController != null) {
            mActivitiesController.loadMore();
        }
    }

    @Override
    protected FetchObjectJob<User> buildFetchJob() {
        return new FetchUserJob(getObject().getId());
    }

    @Override
    public void onJobCompletion(FetchObjectJob<User> job) {
        // The cast relies on the job having been built by buildFetchJob, which always creates a
        // FetchUserJob.
        FetchUserJob fetchJob = (FetchUserJob) job;

        // Example: 20 fetched activities give offset 20 with gotZeroOnLast false; 0 fetched gives
        // offset 0 with gotZeroOnLast true.
        int offset = fetchJob.getFetchedActivitiesCount();
        mActivitiesController.setLoadedOffset(offset);
        mActivitiesController.setGotZeroOnLast(offset == 0);

        super.onJobCompletion(job);
    }
}
