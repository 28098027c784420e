/*
 * Turns parsed JSON into Realm objects. A mapping supplies the target class and fills attributes
 * and relationships, while this mapper decides whether to update a passed object, reuse a stored
 * one found by identifier through its cache, or create a new one. mapCollection and the public
 * two-argument mapObject each wrap their work in one Realm transaction, and on failure they cancel
 * it and rethrow, so no partial writes remain. Mappings call back into mapRelationship for nested
 * objects and arrays; those calls open no transaction of their own, so they rely on the one
 * already open, and each uses a fresh child mapper with its own cache.
 */
package com.solrolia.carabao.network.mapping;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import timber.log.Timber;

/**
 * Generic object mapper with caching
 */
public class ObjectMapper<T extends RealmObject> {
    private final Realm mRealm;
    private final ObjectMapperCache<T> mCache;
    /**
     * Object that the two-argument mapObject fills. It is null in the first two constructors, so
     * identifier lookup or creation decides the result.
     */
    private final T mTarget;
    /**
     * Matched as one top-level key, not walked as a dotted path. When the payload has it, its
     * value replaces the representation before mapping.
     */
    private final String mRootKeyPath;



    public ObjectMapper(Realm realm) {
        this(realm, new ObjectMapperCache<>(realm));
    }

    public ObjectMapper(Realm realm, ObjectMapperCache<T> cache) {
        mRealm = realm;
        mCache = cache;
        mTarget = null;
        mRootKeyPath = null;
    }

    public ObjectMapper(Realm realm, T target, String rootKeyPath) {
        mRealm = realm;
        mCache = new ObjectMapperCache<>(realm);
        mTarget = target;
        mRootKeyPath = rootKeyPath;
    }

    public Realm getRealm() {
        return mRealm;
    }

    public List<T> mapCollection(JSONArray representations, ObjectMapping<T> objectMapping) {
        int size = representations.size();
        List<T> objects = new ArrayList<T>(size);

        // Prefetching before the loop loads every matching stored object in one query, so most
        // per-element lookups below hit the in-memory map.
        mCache.prefetchCachedObjectsInCollection(representations, objectMapping);

        mRealm.beginTransaction();

        try {
            for (Object representation : representations) {
                T obj = null;
                if (representation instanceof JSONObject) {
                    JSONObject representationObject = (JSONObject) representation;

                    obj = mapObject(representationObject, mCache.getCachedObjectForRepresentation(representationObject, objectMapping), objectMapping);
                } else {
                    // Non-object elements, such as plain values, can only be mapped by a
                    // SingleObjectMapping; anything else is logged and skipped.
                    if (objectMapping instanceof SingleObjectMapping) {
                        obj = mapObject(representation, (SingleObjectMapping<T>) objectMapping);
                    } else {
                        Timber.w("Expected JSONObject or Object with a SingleObjectMapping. Got '%s' with an '%s' mapping instead.", representation.getClass().getSimpleName(), objectMapping.getClass().getSimpleName());
                        continue;
                    }
                }

                if (obj != null) {
                    objects.add(obj);
                }
            }

            mRealm.commitTransaction();
        } catch (Exception e) {
            // Any failure discards every object written in this call, and then the exception
            // propagates.
            mRealm.cancelTransaction();
            throw e;
        }

        return objects;
    }

    public T mapObject(JSONObject representation, ObjectMapping<T> objectMapping) {
        // With no root key, or a payload that lacks it, the representation is mapped as given.
        if (mRootKeyPath != null && representation.containsKey(mRootKeyPath)) {
            representation = (JSONObject) representation.get(mRootKeyPath);
        }

        mRealm.beginTransaction();

        try {
            T obj = mapObject(representation, mTarget, objectMapping);
            mRealm.commitTransaction();
            return obj;
        }  catch (RuntimeException | Error e) {
            mRealm.cancelTransaction();
            throw e;
        }
    }

    /**
     * Precedence is the passed object, then a stored object found by identifier, then a newly
     * created one. It needs an open transaction, because createObject and the mapping steps write
     * to Realm.
     */
    public T mapObject(JSONObject representation, T existingObject, ObjectMapping<T> objectMapping) {
        T obj = existingObject;

        if (obj == null) {
            obj = mCache.getCachedObjectForRepresentation(representation, objectMapping);
        }

        if (obj == null) {
            obj = mRealm.createObject(objectMapping.getMappedClass());
        }

        objectMapping.mapAttributes(this, representation, obj);
        objectMapping.mapRelationships(this, representation, obj);

        return obj;
    }

    /**
     * Always creates a new object, with no identifier lookup, and lets the mapping fill it from
     * the raw value.
     */
    private T mapObject(Object representation, SingleObjectMapping<T> objectMapping) {
        T obj = mRealm.createObject(objectMapping.getMappedClass());
        objectMapping.mapObject(this, representation, obj);

        return obj;
    }

    public <E extends RealmObject> E mapRelationship(JSONObject root, String representationKeyPath, E existingObject, ObjectMapping<E> child) {
        E obj;

        JSONObject representation = (JSONObject) root.get(representationKeyPath);
        String idProperty = child.getIdentifierPropertyName();

        ObjectMapper<E> childMapper = new ObjectMapper<>(mRealm);

        // A passed object whose identifier differs from the payload's is dropped, so the payload
        // updates the right stored record. For example, an existing id of 7 with a payload id of 9
        // leads to a lookup for 9, or to a new object. A missing id reads as 0.
        if (idProperty != null) {
            Long id = ObjectMapping.getNumber(representation, child.getIdentifierPropertyName()).longValue();
            if (existingObject != null && child.getIdentifierPropertyValue(existingObject) != id) {
                existingObject = null;
            }
        }

        obj = childMapper.mapObject(representation, existingObject, child);

        return obj;
    }

    public <E extends RealmObject> List<E> mapRelationship(JSONArray representation, ObjectMapping<E> objectMapping) {
        // A missing collection maps to an empty list
        if (representation == null) {
            return Collections.emptyList();
        }

        int size = representation.size();
        List<E> objects = new ArrayList<E>(size);

        // The child mapper gets its own cache, typed for the child class, and this method runs
        // inside the caller's transaction.
        ObjectMapper<E> childMapper = new ObjectMapper<>(mRealm);
        childMapper.mCache.prefetchCachedObjectsInCollection(representation, objectMapping);

        for (Object obj : representation) {
            E newObj = null;
            if (obj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) obj;

                newObj = childMapper.mapObject(jsonObj, childMapper.mCache.getCachedObjectForRepresentation(jsonObj, objectMapping), objectMapping);
            } else {
                if (objectMapping instanceof SingleObjectMapping) {
                    newObj = childMapper.mapObject(obj, (SingleObjectMapping<E>) objectMapping);
                } else {
                    Timber.w("Expected JSONObject or Object with a SingleObjectMapping. Got '%s' with an '%s' mapping instead.", obj.getClass().getSimpleName(), objectMapping.getClass().getSimpleName());
                    continue;
                }
            }

            if (newObj != null) {
                objects.add(newObj);
            }
        }

        return objects;
    }
}
