/*
 * Maps one activity entry onto a UserActivity keyed by id, copying its type, the id of the object
 * it concerns, its content and its creation date; UserMapping sets the link to the user, so
 * mapRelationships here is empty.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.UserActivity;

import org.json.simple.JSONObject;

public class UserActivityMapping extends ObjectMapping<UserActivity> {

    public UserActivityMapping() {
        super(UserActivity.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(UserActivity object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<UserActivity> mapper, JSONObject jsonObject, UserActivity object) {
        if (jsonObject.containsKey("id")) {
            object.setId(getNumber(jsonObject, "id").longValue());
        }

        if (jsonObject.containsKey("type")) {
            object.setType(getString(jsonObject, "type"));
        }

        // The JSON object_id is stored through setTypeId, pairing it with the type string read
        // just above.
        if (jsonObject.containsKey("object_id")) {
            object.setTypeId(getNumber(jsonObject, "object_id").longValue());
        }

        if (jsonObject.containsKey("content")) {
            object.setContent(getString(jsonObject, "content"));
        }

        if (jsonObject.containsKey("created_at")) {
            object.setCreatedAt(getDate(jsonObject, "created_at"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<UserActivity> mapper, JSONObject jsonObject, UserActivity object) {

    }
}
