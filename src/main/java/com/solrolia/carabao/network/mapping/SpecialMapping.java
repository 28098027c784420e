/*
 * Maps a special JSON object onto a Special keyed by numeric id, copying its text, code, dates,
 * expiration interval and redemption state. Each field is written only when its key is present,
 * and there are no relationships.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.Special;

import java.util.Date;

import org.json.simple.JSONObject;

public class SpecialMapping extends ObjectMapping<Special> {

    public SpecialMapping() {
        super(Special.class);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }

    @Override
    public long getIdentifierPropertyValue(Special object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<Special> mapper, JSONObject jsonObject, Special object) {
        if (jsonObject.containsKey("id")) {
            object.setId(getNumber(jsonObject, "id").longValue());
        }

        if (jsonObject.containsKey("name")) {
            object.setName(getString(jsonObject, "name"));
        }

        // The key checked is photo, but the value read is the large URL inside it.
        if (jsonObject.containsKey("photo")) {
            object.setPhotoUrl(getString(jsonObject, "photo.large"));
        }

        if (jsonObject.containsKey("details")) {
            object.setDetails(getString(jsonObject, "details"));
        }

        if (jsonObject.containsKey("fine_print")) {
            object.setFinePrint(getString(jsonObject, "fine_print"));
        }

        if (jsonObject.containsKey("code")) {
            object.setCode(getString(jsonObject, "code"));
        }

        if (jsonObject.containsKey("expiration_interval")) {
            object.setExpirationInterval(getNumber(jsonObject, "expiration_interval").longValue());
        }

        // A redeemed_at key holding null stores DEFAULT_EMPTY_DATE and sets the redeemed flag to
        // false. A real date stores that date and sets the flag to true, so the date and the flag
        // are always updated together.
        if (jsonObject.containsKey("redeemed_at")) {
            Date redeemedAt = getDate(jsonObject, "redeemed_at");
            object.setServerRedeemedAt(redeemedAt ==  null ? DEFAULT_EMPTY_DATE : redeemedAt);
            object.setIsServerRedeemed(redeemedAt != null);
        }

        if (jsonObject.containsKey("start_at")) {
            object.setStartAt(getDate(jsonObject, "start_at"));
        }

        if (jsonObject.containsKey("end_at")) {
            object.setEndAt(getDate(jsonObject, "end_at"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<Special> mapper, JSONObject jsonObject, Special object) {

    }
}
