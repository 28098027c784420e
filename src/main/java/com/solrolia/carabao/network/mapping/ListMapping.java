/*
 * Maps a user list: it makes sure the list has a local UUID, then copies the id, owner id, name,
 * custom flag, position, item count and creation date when present. No relationships are mapped.
 * Here "items" is a number, not the list's contents.
 */
package com.solrolia.carabao.network.mapping;

import android.text.TextUtils;

import com.solrolia.carabao.model.CarabaoList;

import java.util.UUID;

import org.json.simple.JSONObject;

public class ListMapping extends ObjectMapping<CarabaoList> {

  public ListMapping() {
    super(CarabaoList.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<CarabaoList> mapper, JSONObject jsonObject, CarabaoList list) {
    // TextUtils.isEmpty treats null and "" alike, so a UUID is generated only when none is set and
    // an existing one is kept.
    ensureListHasUuid(list);

    if (jsonObject.containsKey("id")) {
      list.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("user_id")) {
      list.setUserId(getNumber(jsonObject, "user_id").longValue());
    }

    if (jsonObject.containsKey("name")) {
      list.setName(getString(jsonObject, "name"));
    }

    if (jsonObject.containsKey("custom")) {
      list.setCustom(getBoolean(jsonObject, "custom"));
    }

    if (jsonObject.containsKey("position")) {
      list.setPosition(getNumber(jsonObject, "position").intValue());
    }

    // The item count is read as a Number and narrowed to int.
    if (jsonObject.containsKey("items")) {
      list.setItems(getNumber(jsonObject, "items").intValue());
    }

    if (jsonObject.containsKey("created_at")) {
      list.setCreatedAt(getDate(jsonObject, "created_at"));
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<CarabaoList> mapper, JSONObject jsonObject, CarabaoList list) {

  }

  private void ensureListHasUuid(CarabaoList list) {
    if (TextUtils.isEmpty(list.getUuid())) {
      list.setUuid(UUID.randomUUID().toString());
    }
  }

  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  @Override
  public long getIdentifierPropertyValue(CarabaoList entity) {
    return entity.getId();
  }
}
