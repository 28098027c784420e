package com.solrolia.carabao.network.mapping;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Maps identifier values to objects already stored, so repeated representations of the same record
 * update one object. It is only used when the mapping names an identifier property.
 */
public class ObjectMapperCache<T extends RealmObject> {

    // The map table that stores ID attribute values to mapped values
    private Map<Long, T> mMapCache = new HashMap<>();
    private Realm mRealm;

    public ObjectMapperCache(Realm realm) {
        mRealm = realm;
    }


    public void prefetchCachedObjectsInCollection(JSONArray representation, ObjectMapping<T> objectMapping) {
        String identifierName = objectMapping.getIdentifierPropertyName();
        // If there's no identifier specified, there's no point in attempting to fetch a cached collection from the data store.
        if (identifierName == null) {
            return;
        }

        // Start a group of conditions on the identifier property.
        RealmQuery<T> query = mRealm.where(objectMapping.getMappedClass()).beginGroup().notEqualTo(identifierName, 0);

        // Iterate over the collection and add a predicate to match the identifier property to each object in the passed array.
        // We want to match any of the passed identifiers, so use an OR
        for (Object obj : representation) {
            // Bare values carry no identifier and are left out of the query.
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            // A missing or unparseable identifier reads as 0.
            Long idValue = ObjectMapping.getNumber((JSONObject) obj, identifierName).longValue();
            query.or().equalTo(identifierName, idValue);
        }

        query.endGroup();

        // Execute the fetch request and insert the new map table.
        RealmResults<T> results = query.findAll();
        // A later result with the same identifier replaces an earlier one in the map.
        for (T obj : results) {
            //noinspection unchecked
            Long key = objectMapping.getIdentifierPropertyValue(obj);
            mMapCache.put(key, obj);
        }
    }

    public T getCachedObjectForRepresentation(JSONObject representation, ObjectMapping<T> objectMapping) {
        String identifierName = objectMapping.getIdentifierPropertyName();
        if (identifierName == null) {
            return null;
        }

        // A representation without the identifier key looks up identifier 0, since getNumber
        // returns 0 for missing values.
        Long identifierValue = ObjectMapping.getNumber(representation, identifierName).longValue();

        T obj = null;

        if (mMapCache.size() > 0) {
            obj = getCachedObjectFromPrefetchedMap(identifierValue);
        }

        // If we still don't have an object to return,
        // fallback to trying to retrieve a cached object from the database, which is more expensive.
        if (obj == null) {
            // Database hits are kept in the map, so the next lookup of the same identifier in this
            // cache skips the query.
            obj = getCachedObjectFromDatabase(identifierValue, objectMapping);
            if (obj != null) {
                mMapCache.put(identifierValue, obj);
            }
        }

        return obj;
    }

    private T getCachedObjectFromPrefetchedMap(Long identifierValue) {
        return mMapCache.get(identifierValue);
    }

    private T getCachedObjectFromDatabase(Long identifierValue, ObjectMapping<T> objectMapping) {
        // Create a fetch request to retrieve data from the data store.
        RealmQuery<T> query = mRealm.where(objectMapping.getMappedClass());

        // Create a predicate that looks for an exact match on the identifier property.
        query.equalTo(objectMapping.getIdentifierPropertyName(), identifierValue);

        return query.findFirst();
    }

}
