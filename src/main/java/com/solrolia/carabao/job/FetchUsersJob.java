package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.users.UsersDescriptor;
import com.solrolia.carabao.model.User;
import com.path.android.jobqueue.Params;

import java.util.List;

/**
 * Fetches users into the descriptor's displayed list. The "users" group runs these fetches one at
 * a time.
 */
public class FetchUsersJob extends FetchCollectionJob<User> {

    public FetchUsersJob(UsersDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("users"), descriptor);
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        updateDescriptorCollection();
    }

    private void updateDescriptorCollection() {
        List<User> users = getResponse();
        // Offset 0 replaces the displayed users and later pages are appended. A null response
        // leaves the displayed users as they were.
        if (users != null) {
            if (mDescriptor.getOffset() == 0) mDescriptor.setDisplayedObjects(users);
            else mDescriptor.appendDisplayedObjects(users);
        }
    }

}
