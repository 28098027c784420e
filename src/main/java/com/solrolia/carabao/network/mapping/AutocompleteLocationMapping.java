/*
 * Turns a JSON location into an AutocompleteLocation whose id comes from a local counter, not the
 * JSON, copying coordinates, name and a normalized form of the name. It also stores one extra
 * location per string nickname, with the base coordinates and a link back to the base id. The
 * counter is seeded lazily from the highest stored id on the first mapAttributes call and lives as
 * long as this mapping instance. For example, a stored max of 9 gives the base id 10 and two
 * nicknames 11 and 12.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.AutocompleteLocation;
import com.solrolia.carabao.util.StringUtils;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicLong;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AutocompleteLocationMapping extends ObjectMapping<AutocompleteLocation> {

  /**
   * Next id to hand out. It stays null until the first mapAttributes call and is then shared by
   * every object this instance maps.
   */
  private AtomicLong mIdGenerator;

  public AutocompleteLocationMapping() {
    super(AutocompleteLocation.class);
  }

  private void setupIdGenerator(Realm realm) {
    Number maxId = realm.where(getMappedClass()).max("id");
    // max() is null when no locations are stored yet
    mIdGenerator = new AtomicLong(maxId == null ? 1 : maxId.longValue() + 1);
  }

  @Override
  public void mapAttributes(ObjectMapper<AutocompleteLocation> mapper, JSONObject jsonObject, AutocompleteLocation autocompleteLocation) {
    if (mIdGenerator == null) {
      setupIdGenerator(mapper.getRealm());
    }

    // Every mapped location takes a new id from the counter, so the nickname loop below can read
    // base.getId() as the link target.
    autocompleteLocation.setId(mIdGenerator.getAndIncrement());

    if (jsonObject.containsKey("latitude")) {
      autocompleteLocation.setLatitude(getNumber(jsonObject, "latitude").doubleValue());
    }

    if (jsonObject.containsKey("longitude")) {
      autocompleteLocation.setLongitude(getNumber(jsonObject, "longitude").doubleValue());
    }

    if (jsonObject.containsKey("name")) {
      String name = getString(jsonObject, "name");
      autocompleteLocation.setName(name);
      autocompleteLocation.setNormalizedName(StringUtils.normalizedString(name));
    }

    if (jsonObject.containsKey("nicknames")) {
      // The value is cast straight to JSONArray, and entries that are not strings are skipped.
      for (Object json : (JSONArray)jsonObject.get("nicknames")) {
        if (json instanceof String) {
          String nickname = (String)json;
          mapLocationNickname(mapper, autocompleteLocation, nickname);
        }
      }
    }
  }

  private void mapLocationNickname(ObjectMapper<AutocompleteLocation> mapper, AutocompleteLocation base, String nickname) {
    // Realm's createObject must be called inside a write transaction, so nickname mapping only
    // works while one is open.
    AutocompleteLocation location = mapper.getRealm().createObject(getMappedClass());
    location.setId(mIdGenerator.getAndIncrement());

    location.setLatitude(base.getLatitude());
    location.setLongitude(base.getLongitude());
    location.setName(nickname);
    location.setNormalizedName(StringUtils.normalizedString(nickname));

    location.setNicknameForId(base.getId());
  }

  @Override
  public void mapRelationships(ObjectMapper<AutocompleteLocation> mapper, JSONObject jsonObject, AutocompleteLocation autocompleteLocation) {

  }
}
