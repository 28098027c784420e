/*
 * Maps a review photo JSON object onto a ReviewPhoto keyed by its numeric id, copying only the id
 * and the large square image URL; it has no relationships, so mapRelationships does nothing.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.ReviewPhoto;

import org.json.simple.JSONObject;

public class ReviewPhotoMapping extends ObjectMapping<ReviewPhoto> {

    public ReviewPhotoMapping() {
        super(ReviewPhoto.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(ReviewPhoto object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<ReviewPhoto> mapper, JSONObject jsonObject, ReviewPhoto object) {
        if (jsonObject.containsKey("id")) {
            object.setId(getNumber(jsonObject, "id").longValue());
        }

        // Only this one image size is kept from the photo object.
        if (jsonObject.containsKey("large_square")) {
            object.setLargeSquareUrl(getString(jsonObject, "large_square"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<ReviewPhoto> mapper, JSONObject jsonObject, ReviewPhoto object) {
    }
}
