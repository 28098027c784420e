/*
 * Base for mappings whose JSON is not a keyed object: both ObjectMapping hooks are sealed as
 * no-ops, and subclasses write the target only in mapObject, which takes the raw JSON value.
 */
package com.solrolia.carabao.network.mapping;

import io.realm.RealmObject;

import org.json.simple.JSONObject;

public abstract class SingleObjectMapping<T extends RealmObject> extends ObjectMapping<T> {

    protected SingleObjectMapping(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public final void mapAttributes(ObjectMapper<T> mapper, JSONObject jsonObject, T object) {
    }

    @Override
    public final void mapRelationships(ObjectMapper<T> mapper, JSONObject jsonObject, T object) {
    }

    public abstract void mapObject(ObjectMapper<T> mapper, Object json, T target);
}
