/*
 * Searches users at /users, sending the text query as the q parameter.
 */
package com.solrolia.carabao.descriptor.users;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchUsersDescriptor extends UsersDescriptor {
    public static final String TAG = SearchUsersDescriptor.class.getName();

    private String mQuery;

    public SearchUsersDescriptor() {
        super("/users");
    }

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query) {
        // Empty text is stored as null, so getQuery never returns an empty string.
        mQuery = TextUtils.isEmpty(query) ? null : query;
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> parameters = new HashMap<>(super.getParameters());
        // The q key is always put, with a null value when no query is set.
        parameters.put("q", mQuery);
        return parameters;
    }
}
