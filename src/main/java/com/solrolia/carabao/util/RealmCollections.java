package com.solrolia.carabao.util;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class RealmCollections {

    /**
     * Sentinel id that is assumed never to be stored. It is used so that an empty id list matches
     * nothing.
     */
    private static final long NON_EXISTANT_ID = Integer.MIN_VALUE;
    private static final String NON_EXISTANT_UUID = "this wouldn't be a uuid";

    /**
     * A plain ArrayList that can be sorted or changed without affecting the RealmResults.
     */
    public static <T extends RealmObject> List<T> copy(RealmResults<? extends T> results) {
        int size = results.size();
        List<T> realmObjectList = new ArrayList<>(size);

        for (T object : results) {
            realmObjectList.add(object);
        }

        return realmObjectList;
    }

    public static <T extends RealmObject> List<T> sortedCopy(RealmResults<? extends T> results, Comparator<T> comparator) {
        List<T> realmObjectList = copy(results);

        // Sorting the copy leaves the order of the results unchanged.
        Collections.sort(realmObjectList, comparator);

        return realmObjectList;
    }

    /**
     * Constructs a Realm query enumerating several ids.
     *
     * @param <T>      The Realm class.
     * @param clazz    The class of the Realm object.
     * @param ids      List of ids to query.
     * @return The Realm query.
     */
    public static <T extends RealmObject> RealmQuery<T> queryWhereIdIn(Realm realm, Class<T> clazz, Collection<Long> ids) {
        // Default to non-existant constant value in case list of ids is empty.
        if (ids.size() == 0) {
            return realm.where(clazz).equalTo("id", NON_EXISTANT_ID);
        }

        // The grouped OR chain, e.g. ids {1, 2, 3} gives (id==1 OR id==2 OR id==3). The group
        // keeps conditions a caller appends applying to the whole set.
        RealmQuery<T> query = realm.where(clazz).beginGroup();

        boolean firstInLoop = true;
        for (Iterator<Long> iterIds = ids.iterator(); iterIds.hasNext(); ) {
            Long id = iterIds.next();

            if (firstInLoop) {
                query.equalTo("id", id);
                firstInLoop = false;
            } else {
                query.or().equalTo("id", id);
            }
        }

        query.endGroup();

        return query;
    }

    /**
     * Constructs a Realm query enumerating several uuids.
     *
     * @param <T>      The Realm class.
     * @param clazz    The class of the Realm object.
     * @param uuids    List of uuids to query.
     * @return The Realm query.
     */
    public static <T extends RealmObject> RealmQuery<T> queryWhereUuidIn(Realm realm, Class<T> clazz, Collection<String> uuids) {
        // Default to non-existant constant value in case list of uuids is empty.
        if (uuids.size() == 0) {
            return realm.where(clazz).equalTo("uuid", NON_EXISTANT_UUID);
        }

        RealmQuery<T> query = realm.where(clazz).beginGroup();

        boolean firstInLoop = true;
        for (Iterator<String> iterIds = uuids.iterator(); iterIds.hasNext(); ) {
            String id = iterIds.next();

            if (firstInLoop) {
                query.equalTo("uuid", id);
                firstInLoop = false;
            } else {
                query.or().equalTo("uuid", id);
            }
        }

        query.endGroup();

        return query;
    }
}
