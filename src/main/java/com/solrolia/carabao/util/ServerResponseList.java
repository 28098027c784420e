/*
 * Presents Realm objects as a list in the order of ids returned by a server. mResultIds holds that
 * order, mObjectIds holds the distinct ids found in Realm sorted ascending, and mObjects holds the
 * matching Realm results, also sorted by id, so an object's index in mObjectIds equals its index
 * in mObjects. get relies on this to map a position to an id and then to an object. addFetchedIds
 * rebuilds all three, and the list reports no elements until it has run.
 */
package com.solrolia.carabao.util;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ServerResponseList<T extends RealmObject> extends AbstractList<T> {

    private final Realm mRealm;

    private List<Long> mResultIds;
    private List<Long> mObjectIds;
    private RealmResults<T> mObjects;

    public ServerResponseList(Realm realm) {
        this.mRealm = realm;
        mResultIds = new ArrayList<>();
        mObjectIds = new ArrayList<>();
    }

    public ServerResponseList(Realm realm, Class<T> objectClass, List<Long> fetchedIds) {
        this(realm);
        addFetchedIds(objectClass, fetchedIds);
    }

    @Override
    public T get(int location) {
        // Before any ids are added, and after clear, the list behaves as empty.
        if (mObjects == null || mResultIds == null) { return null; }
        Long key = mResultIds.get(location);
        // Example: fetched [9, 3, 5] with 5 absent from Realm gives mResultIds [9, 3], mObjectIds
        // [3, 9] and mObjects [o3, o9]; get(0) reads id 9, finds it at index 1 and returns o9.
        int index = mObjectIds.indexOf(key);
        return mObjects.get(index);
    }

    @Override
    public int size() {
        if (mObjects == null || mResultIds == null) { return 0; }
        return mObjects.size();
    }

    @Override
    public void clear() {
        mObjects = null;
        mObjectIds.clear();
        mResultIds.clear();
    }

    public void addFetchedIds(Class<T> objectClass, List<Long> fetchedIds) {
        synchronized (this) {
            // New ids are appended after those from earlier calls, and every derived list is
            // rebuilt from the combined order.
            mResultIds.addAll(fetchedIds);

            mObjectIds = new ArrayList<>(mResultIds);
            Set<Long> uniqueIds = new HashSet<>(mResultIds);
            mObjectIds = new ArrayList<>(uniqueIds);
            Collections.sort(mObjectIds);
            List<Long> storedIds = new ArrayList<>();
            for (Long id : mObjectIds) {
                // Ids with no stored object of that "id" are dropped, both here and from
                // mResultIds below, so get only looks up ids that mObjectIds contains.
                if (mRealm.where(objectClass).equalTo("id", id).count() > 0) { storedIds.add(id); }
            }
            mObjectIds = storedIds;
            mResultIds.retainAll(storedIds);
            // Sorting by id ascending keeps the results aligned with the sorted mObjectIds.
            mObjects = RealmCollections.queryWhereIdIn(mRealm, objectClass, mObjectIds)
                    .findAllSorted("id", Sort.ASCENDING);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "<ServerResponseList: size=%d; objectIds=%s>", size(),
                TextUtils.join(", ", mObjectIds));
    }

}
