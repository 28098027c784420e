/*
 * Maps a place's source reviewers summary: the total count, plus the recent reviewers as users
 * mapped by UserMapping.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.PlaceSources;
import com.solrolia.carabao.model.User;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PlaceSourcesMapping extends ObjectMapping<PlaceSources> {

    private static final UserMapping mUserMapping = new UserMapping();

    public PlaceSourcesMapping() {
        super(PlaceSources.class);
    }

    @Override
    public void mapAttributes(ObjectMapper<PlaceSources> mapper, JSONObject representation, PlaceSources obj) {
        if (representation.containsKey("total")) {
            obj.setTotal(getNumber(representation, "total").intValue());
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<PlaceSources> mapper, JSONObject representation, PlaceSources obj) {
        if (representation.containsKey("recent")) {
            // The recent users are cleared and refilled in payload order, so users absent from the
            // payload drop out; a JSON null array leaves the list empty.
            JSONArray recentRepresentation = (JSONArray) representation.get("recent");

            RealmList<User> objs = obj.getRecent();
            List<User> mappedObjects = mapper.mapRelationship(recentRepresentation, mUserMapping);
            objs.clear();
            objs.addAll(mappedObjects);
        }
    }
}
