/*
 * Maps a named suggested users list onto a SuggestedUsersList keyed by id: mapAttributes copies
 * the id and name, and mapRelationships replaces the list's users with those mapped by the shared
 * UserMapping.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.SuggestedUsersList;
import com.solrolia.carabao.model.User;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SuggestedUsersListMapping extends ObjectMapping<SuggestedUsersList> {

    private static final UserMapping mUsersMapping = new UserMapping();

    public SuggestedUsersListMapping() {
        super(SuggestedUsersList.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(SuggestedUsersList object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<SuggestedUsersList> mapper, JSONObject jsonObject, SuggestedUsersList object) {
        if (jsonObject.containsKey("id")) {
            object.setId(getNumber(jsonObject, "id").longValue());
        }

        if (jsonObject.containsKey("name")) {
            object.setName(getString(jsonObject, "name"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<SuggestedUsersList> mapper, JSONObject jsonObject, SuggestedUsersList object) {
        // The list from getSomeUsers is cleared and refilled in the order the mapper returns the
        // users, so users missing from the new JSON drop out; an absent users key leaves the list
        // as it is.
        if (jsonObject.containsKey("users")) {
            JSONArray usersJson = (JSONArray) jsonObject.get("users");
            RealmList<User> shuffledUsers = object.getSomeUsers();
            List<User> shuffledMappedUsers = mapper.mapRelationship(usersJson, mUsersMapping);
            shuffledUsers.clear();
            shuffledUsers.addAll(shuffledMappedUsers);
        }
    }
}
