/*
 * Maps each UserActivity to the stored model object it refers to, chosen by its activity type and
 * looked up by its type id.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.RealmObject;

public class UserActivitiesController extends CollectionController<UserActivity> {

    public static final String TAG = "com.solrolia.carabao.controllers.UserActivitiesController";

    /**
     * review, like, comment and badge activities resolve to a Review, and follow resolves to a
     * User; join, any other type and a null activity give null. Example: a follow activity with
     * type id 42 yields the User with id 42 from ModelUtil.
     */
    public RealmObject getAssociatedActivityObject(UserActivity activity) {
        if (activity == null) {
            return null;
        }

        if (ModelUtil.isActivityType(activity, "review")) {
            return getActivityObject(Review.class, activity);
        } else if (ModelUtil.isActivityType(activity, "like")) {
            return getActivityObject(Review.class, activity);
        } else if (ModelUtil.isActivityType(activity, "comment")) {
            return getActivityObject(Review.class, activity);
        } else if (ModelUtil.isActivityType(activity, "badge")) {
            return getActivityObject(Review.class, activity);
        } else if (ModelUtil.isActivityType(activity, "follow")) {
            return getActivityObject(User.class, activity);
        } else if (ModelUtil.isActivityType(activity, "join")) {
            return null;
        } else {
            return null;
        }
    }

    private <T extends RealmObject> T getActivityObject(Class<T> cls, UserActivity activity) {
        long id = activity.getTypeId();
        // A type id of zero or below means the activity has no target, so nothing is looked up.
        if (id <= 0) {
            return null;
        }

        return ModelUtil.lookupOrInitializeCachedObject(getDatabaseContext().getRealm(), cls, id);
    }
}
