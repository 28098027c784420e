/*
 * Maps a place entry that carries a score: the integer score from attributes, and the nested
 * "place" object through a shared PlaceMapping, given the current place, with the returned place
 * stored back.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.CreditedPlace;

import org.json.simple.JSONObject;

public class CreditedPlaceMapping extends ObjectMapping<CreditedPlace> {

  private static final PlaceMapping mPlaceMapping = new PlaceMapping();

  public CreditedPlaceMapping() {
    super(CreditedPlace.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<CreditedPlace> mapper, JSONObject jsonObject, CreditedPlace creditedPlace) {
    if (jsonObject.containsKey("score")) {
      // intValue truncates a fractional score, so 4.7 becomes 4.
      creditedPlace.setScore(getNumber(jsonObject, "score").intValue());
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<CreditedPlace> mapper, JSONObject jsonObject, CreditedPlace creditedPlace) {
    if (jsonObject.containsKey("place")) {
      creditedPlace.setPlace(mapper.mapRelationship(jsonObject, "place", creditedPlace.getPlace(), mPlaceMapping));
    }
  }
}
