/*
 * Copies review and recommendation counters from a place stats payload. It declares no identifier,
 * so PlaceMapping always updates the existing stats object in place, and counters whose keys are
 * absent keep their stored values.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.PlaceStats;

import org.json.simple.JSONObject;

public class PlaceStatsMapping extends ObjectMapping<PlaceStats> {

    public PlaceStatsMapping() {
        super(PlaceStats.class);
    }

    @Override
    public void mapAttributes(ObjectMapper<PlaceStats> mapper, JSONObject representation, PlaceStats obj) {
        // Star counts sit under the keys "5" through "1" inside breakdown. A missing star count
        // reads as 0, while a non-object breakdown throws.
        if (representation.containsKey("breakdown")) {
            obj.setFiveStarReviewsCount(getNumber(representation, "breakdown.5").intValue());
            obj.setFourStarReviewsCount(getNumber(representation, "breakdown.4").intValue());
            obj.setThreeStarReviewsCount(getNumber(representation, "breakdown.3").intValue());
            obj.setTwoStarReviewsCount(getNumber(representation, "breakdown.2").intValue());
            obj.setOneStarReviewsCount(getNumber(representation, "breakdown.1").intValue());
        }

        if (representation.containsKey("recommendations")) {
            obj.setRecommendationsCount(getNumber(representation, "recommendations").intValue());
        }

        if (representation.containsKey("reviewers")) {
            obj.setReviewersCount(getNumber(representation, "reviewers").intValue());
        }

        if (representation.containsKey("reviews")) {
            obj.setReviewsCount(getNumber(representation, "reviews").intValue());
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<PlaceStats> mapper, JSONObject representation, PlaceStats obj) {

    }
}
