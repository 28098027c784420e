/*
 * Maps a saved special JSON object onto a SavedSpecial. Attributes are its id and creation date,
 * and relationships link the place and the special through the shared static PlaceMapping and
 * SpecialMapping. A saved special with an empty or null uuid receives a random one before any
 * field is copied, and an existing uuid is never replaced.
 */
package com.solrolia.carabao.network.mapping;

import android.text.TextUtils;

import com.solrolia.carabao.model.SavedSpecial;

import java.util.UUID;

import org.json.simple.JSONObject;

public class SavedSpecialMapping extends ObjectMapping<SavedSpecial> {

    private static final PlaceMapping mPlaceMapping = new PlaceMapping();
    private static final SpecialMapping mSpecialMapping = new SpecialMapping();

    public SavedSpecialMapping() {
        super(SavedSpecial.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(SavedSpecial object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<SavedSpecial> mapper, JSONObject jsonObject, SavedSpecial object) {
        ensureUuid(object);

        if (jsonObject.containsKey("id")) {
            object.setId(getNumber(jsonObject, "id").longValue());
        }

        if (jsonObject.containsKey("created_at")) {
            object.setCreatedAt(getDate(jsonObject, "created_at"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<SavedSpecial> mapper, JSONObject jsonObject, SavedSpecial object) {
        // Each link is passed the currently stored object, and the result is set back on the saved
        // special; an absent key leaves the link unchanged.
        if (jsonObject.containsKey("place")) {
            object.setPlace(mapper.mapRelationship(jsonObject, "place", object.getPlace(), mPlaceMapping));
        }

        if (jsonObject.containsKey("special")) {
            object.setSpecial(mapper.mapRelationship(jsonObject, "special", object.getSpecial(), mSpecialMapping));
        }
    }

    private void ensureUuid(SavedSpecial object) {
        if (TextUtils.isEmpty(object.getUuid())) {
            object.setUuid(UUID.randomUUID().toString());
        }
    }
}
