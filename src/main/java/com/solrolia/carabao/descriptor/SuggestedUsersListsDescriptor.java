/*
 * Describes the suggested user lists served at "/users_lists" and hands itself to their fetch job.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchSuggestedUsersListsJob;
import com.solrolia.carabao.model.SuggestedUsersList;
import com.solrolia.carabao.network.mapping.SuggestedUsersListMapping;

public class SuggestedUsersListsDescriptor extends BaseDescriptor<SuggestedUsersList> {
    public static final String TAG = "com.solrolia.carabao.descriptor.users.SuggestedUsersListsDescriptor";

    public SuggestedUsersListsDescriptor() {
        // With no queryCollection override, the base class builds the shown lists from the stored
        // displayed ids through SuggestedUsersListMapping.
        super("/users_lists", new SuggestedUsersListMapping());
    }

    @Override
    public FetchCollectionJob<SuggestedUsersList> buildFetchCollectionJob() {
        return new FetchSuggestedUsersListsJob(this);
    }
}
