/*
 * Filters Realm users by a case-insensitive prefix of normalizedShortName and excludes a chosen
 * set of ids, sorting by short name and then last name. Both setters call notifyChanged after
 * updating their state.
 */
package com.solrolia.carabao.descriptor.users;

import android.text.TextUtils;

import com.solrolia.carabao.model.User;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MentionableUsersDescriptor extends UsersDescriptor {
    public static final String TAG = MentionableUsersDescriptor.class.getName();

    private String mQuery;
    private Set<Long> mExcludedUserIds = new HashSet<>();

    public void setQuery(String query) {
        mQuery = query;
        notifyChanged();
    }

    public void setExcludedUsers(List<User> users) {
        // Clearing first makes the set reflect only the latest list; duplicate users collapse into
        // one id, and a null list would throw here.
        mExcludedUserIds.clear();
        for (User user : users) {
            mExcludedUserIds.add(user.getId());
        }
        notifyChanged();
    }

    @Override
    public List<User> queryCollection(Realm realm) {
        RealmQuery<User> query = realm.where(User.class);
        // An empty or null query skips the prefix filter, so every user not excluded is returned.
        if (!TextUtils.isEmpty(mQuery)) {
            query.beginsWith("normalizedShortName", mQuery, Case.INSENSITIVE);
        }
        if (mExcludedUserIds.size() > 0) {
            for (Long id : mExcludedUserIds) {
                // Each excluded id adds another ANDed notEqualTo condition.
                query.notEqualTo("id", id);
            }
        }
        return query.findAllSorted(
                "normalizedShortName", Sort.ASCENDING,
                "lastName", Sort.ASCENDING);
    }
}
