package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.SuggestedUsersListsDescriptor;
import com.solrolia.carabao.model.SuggestedUsersList;
import com.path.android.jobqueue.Params;

import java.util.List;

/**
 * Fetches suggested user lists into the descriptor. The "users_lists" group runs these fetches one
 * at a time.
 */
public class FetchSuggestedUsersListsJob extends FetchCollectionJob<SuggestedUsersList> {

    public FetchSuggestedUsersListsJob(SuggestedUsersListsDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("users_lists"), descriptor);
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        updateDescriptorCollection();
    }

    private void updateDescriptorCollection() {
        List<SuggestedUsersList> lists = getResponse();
        // Offset 0 replaces the displayed lists and later pages are appended. A null response
        // leaves the displayed lists as they were.
        if (lists != null) {
            if (mDescriptor.getOffset() == 0) mDescriptor.setDisplayedObjects(lists);
            else mDescriptor.appendDisplayedObjects(lists);
        }
    }

}
