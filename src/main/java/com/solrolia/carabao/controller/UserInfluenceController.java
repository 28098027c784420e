/*
 * Object controller for a user's influence, read from the stored User rather than fetched, which
 * also owns a CreditedPlacesController for that user's credited places. findObject looks the user
 * up by id, keeps it in mUser and rebuilds the places descriptor for it. Lifecycle calls are
 * passed on to the child controller.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.CreditedPlacesDescriptor;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserInfluence;

public class UserInfluenceController extends ObjectController<UserInfluence> {

    public static final String TAG = "com.solrolia.carabao.controllers.UserInfluenceController";

    private User mUser;

    private CreditedPlacesController mPlacesController;

    public UserInfluenceController() {
        super(UserInfluence.class);
        // mUser is still null at construction, so the first places descriptor is built with a null
        // user until findObject replaces it.
        createPlacesController();
    }

    @Override
    public void onDetach(ControllerFragment controllerFragment) {
        super.onDetach(controllerFragment);

        if (mPlacesController != null) {
            mPlacesController.onDetach(controllerFragment);
        }
    }

    @Override
    public void onDestroy(ControllerFragment controllerFragment) {
        super.onDestroy(controllerFragment);

        if (mPlacesController != null) {
            mPlacesController.onDestroy(controllerFragment);
        }
    }

    private void createPlacesController() {
        mPlacesController = new CreditedPlacesController();
        mPlacesController.setDescriptor(new CreditedPlacesDescriptor(mUser));
    }

    public User getUser() {
        return mUser;
    }

    public CreditedPlacesController getCreditedPlacesController() {
        return mPlacesController;
    }

    public void setCreditedPlacesListener(CollectionController.CollectionControllerListener listener) {
        mPlacesController.setListener(listener);
    }

    @Override
    protected UserInfluence findObject(long id) {
        // Queries Realm for the stored user with this id; findFirst returns null when there is
        // none.
        mUser = getDatabaseContext().getRealm()
                .where(User.class)
                .equalTo("id", Long.valueOf(id))
                .findFirst();

        // Rebuilt on every lookup so the credited places follow the user just found, including a
        // null one.
        mPlacesController.setDescriptor(new CreditedPlacesDescriptor(mUser));

        // With no stored user the influence is null as well.
        return mUser != null ? mUser.getInfluence() : null;
    }

    @Override
    protected FetchObjectJob<UserInfluence> buildFetchJob() {
        // No fetch job is built; the influence is read from the stored user in findObject.
        return null;
    }
}
