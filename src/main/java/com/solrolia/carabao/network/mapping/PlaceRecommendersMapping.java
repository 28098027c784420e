/*
 * Maps a place's recommenders summary: the total count, plus the recent recommenders as users
 * mapped by UserMapping.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.PlaceRecommenders;
import com.solrolia.carabao.model.User;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PlaceRecommendersMapping  extends ObjectMapping<PlaceRecommenders> {

    private static final UserMapping mUserMapping = new UserMapping();

    public PlaceRecommendersMapping() {
        super(PlaceRecommenders.class);
    }

    @Override
    public void mapAttributes(ObjectMapper<PlaceRecommenders> mapper, JSONObject representation, PlaceRecommenders obj) {
        if (representation.containsKey("total")) {
            obj.setTotal(getNumber(representation, "total").intValue());
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<PlaceRecommenders> mapper, JSONObject representation, PlaceRecommenders obj) {
        if (representation.containsKey("recent")) {
            // The recent users are cleared and refilled in payload order, and a JSON null array
            // leaves them empty. Child users are created inside the transaction already open for
            // the place.
            JSONArray recommendersRepresentation = (JSONArray) representation.get("recent");

            RealmList<User> objs = obj.getRecent();
            List<User> mappedObjects = mapper.mapRelationship(recommendersRepresentation, mUserMapping);
            objs.clear();
            objs.addAll(mappedObjects);
        }
    }
}
