/*
 * Fetches a page of user activities through the collection superclass. It then sets each returned
 * activity's user, in one Realm write transaction, to the user the descriptor resolves. Nothing is
 * linked when that user is not stored locally or the response is null. The descriptor's displayed
 * objects are not touched.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.UserActivitiesDescriptor;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.List;

public class FetchUserActivitiesJob extends FetchCollectionJob<UserActivity> {

    private final UserActivitiesDescriptor mDescriptor;

    public FetchUserActivitiesJob(UserActivitiesDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("user"), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        User user = mDescriptor.getUser(getRealm());
        List<UserActivity> activities = getResponse();
        if (user != null && activities != null) {
            assignActivitiesToUser(user, activities);
        }
    }

    private void assignActivitiesToUser(final User user, final List<UserActivity> activities) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (UserActivity activity : activities) {
                    activity.setUser(user);
                }
            }
        });
    }

}
