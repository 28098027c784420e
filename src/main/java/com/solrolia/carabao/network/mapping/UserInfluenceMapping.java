/*
 * Maps a user's influence JSON onto a UserInfluence: the score as a double, the recommendation and
 * credit counts as longs, and the top credited places as CreditedPlace rows that point back to it.
 * It reports a null identifier name and a value of 0 instead of an id.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.CreditedPlace;
import com.solrolia.carabao.model.UserInfluence;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class UserInfluenceMapping extends ObjectMapping<UserInfluence> {

    private static final CreditedPlaceMapping mCreditedPlaceMapping = new CreditedPlaceMapping();

    public UserInfluenceMapping() {
        super(UserInfluence.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return null;
    }

    @Override
    public long getIdentifierPropertyValue(UserInfluence object) {
        return 0;
    }

    @Override
    public void mapAttributes(ObjectMapper<UserInfluence> mapper, JSONObject jsonObject, UserInfluence object) {
        if (jsonObject.containsKey("score")) {
            object.setScore(getNumber(jsonObject, "score").doubleValue());
        }

        if (jsonObject.containsKey("recommendations")) {
            object.setRecommendations(getNumber(jsonObject, "recommendations").longValue());
        }

        if (jsonObject.containsKey("credits")) {
            object.setCredits(getNumber(jsonObject, "credits").longValue());
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<UserInfluence> mapper, JSONObject jsonObject, UserInfluence object) {
        // Credited places are replaced: stored ones whose influence has this user id are cleared,
        // then each new one is linked to this influence. UserMapping sets the user id only after
        // this mapping returns, so the query uses the id the influence already held.
        if (jsonObject.containsKey("top_credited")) {
            mapper.getRealm().where(CreditedPlace.class).equalTo("influence.userId", object.getUserId()).findAll().clear();
            List<CreditedPlace> topCreditedPlaces = mapper.mapRelationship((JSONArray) jsonObject.get("top_credited"), mCreditedPlaceMapping); {
                for (CreditedPlace place : topCreditedPlaces) {
                    place.setInfluence(object);
                }
            }
        }
    }
}
