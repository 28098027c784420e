/*
 * Fetches users matching a list of Facebook ids from /users through a FetchFacebookFriendsJob,
 * sending the ids as one comma-joined facebook_id parameter.
 */
package com.solrolia.carabao.descriptor.users;

import android.text.TextUtils;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchFacebookFriendsJob;
import com.solrolia.carabao.model.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookFriendsDescriptor extends UsersDescriptor {
    public static final String TAG = FacebookFriendsDescriptor.class.getName();

    private List<Long> mUserIds;

    public FacebookFriendsDescriptor() {
        super("/users");
    }

    /**
     * Null becomes an empty list; call this before getParameters, which joins mUserIds.
     */
    public void setFacebookUserIds(List<Long> userIds) {
        if (userIds != null) {
            mUserIds = userIds;
        } else {
            mUserIds = Collections.emptyList();
        }
    }

    @Override
    public FetchCollectionJob<User> buildFetchCollectionJob() {
        return new FetchFacebookFriendsJob(this);
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> parameters = new HashMap<>(super.getParameters());
        // For ids 12 and 34 the parameter is "12,34"; an empty list gives an empty string.
        parameters.put("facebook_id", TextUtils.join(",", mUserIds));
        return parameters;
    }
}
