/*
 * Maps a business-hours object: the all_day flag in attributes, then a rebuilt blocks list built
 * from the per-day arrays keyed sun through sat. Each day's array goes through one shared block
 * mapping. Every resulting block is tagged with its parent and a day number from 1 (sun) to 7
 * (sat) before it is appended. Blocks therefore end up grouped by day in Sunday-first order.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.BusinessHourBlock;
import com.solrolia.carabao.model.BusinessHours;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BusinessHoursMapping extends ObjectMapping<BusinessHours> {

  /**
   * Static, so one block mapping instance serves every BusinessHoursMapping.
   */
  private static final BusinessHourBlockMapping mBlockMapping = new BusinessHourBlockMapping();

  public BusinessHoursMapping() {
    super(BusinessHours.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<BusinessHours> mapper, JSONObject jsonObject, BusinessHours businessHours) {
    if (jsonObject.containsKey("all_day")) {
      businessHours.setAllDay(getBoolean(jsonObject, "all_day"));
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<BusinessHours> mapper, JSONObject jsonObject, BusinessHours businessHours) {
    RealmList<BusinessHourBlock> blocks = businessHours.getBlocks();
    // Cleared before the days are read, so mapping again replaces the blocks instead of adding to
    // them, and days absent from the JSON end up with no blocks.
    blocks.clear();

    // 1 - sun
    // 2 - mon
    // 3 - tue
    // 4 - wed
    // 5 - thu
    // 6 - fri
    // 7 - sat
    if (jsonObject.containsKey("sun")) {
      JSONArray json = (JSONArray)jsonObject.get("sun");
      mapDayBlocks(mapper, businessHours, blocks, json, 1);
    }
    if (jsonObject.containsKey("mon")) {
      JSONArray json = (JSONArray)jsonObject.get("mon");
      mapDayBlocks(mapper, businessHours, blocks, json, 2);
    }
    if (jsonObject.containsKey("tue")) {
      JSONArray json = (JSONArray)jsonObject.get("tue");
      mapDayBlocks(mapper, businessHours, blocks, json, 3);
    }
    if (jsonObject.containsKey("wed")) {
      JSONArray json = (JSONArray)jsonObject.get("wed");
      mapDayBlocks(mapper, businessHours, blocks, json, 4);
    }
    if (jsonObject.containsKey("thu")) {
      JSONArray json = (JSONArray)jsonObject.get("thu");
      mapDayBlocks(mapper, businessHours, blocks, json, 5);
    }
    if (jsonObject.containsKey("fri")) {
      JSONArray json = (JSONArray)jsonObject.get("fri");
      mapDayBlocks(mapper, businessHours, blocks, json, 6);
    }
    if (jsonObject.containsKey("sat")) {
      JSONArray json = (JSONArray)jsonObject.get("sat");
      mapDayBlocks(mapper, businessHours, blocks, json, 7);
    }
  }

  /**
   * A day key present with a JSON null arrives here as null and adds nothing. For example, "mon"
   * with two entries adds two blocks with dayOfWeek 2.
   */
  private void mapDayBlocks(ObjectMapper<BusinessHours> mapper, BusinessHours businessHours, RealmList<BusinessHourBlock> blocks, JSONArray jsonArray, int day) {
    if (jsonArray == null) {
      return;
    }

    List<BusinessHourBlock> list = mapper.mapRelationship(jsonArray, mBlockMapping);
    for (BusinessHourBlock child : list) {
      // Parent and day are set here because the block mapping only sees the o and c values.
      child.setBusinessHours(businessHours);
      child.setDayOfWeek(day);
      blocks.add(child);
    }
  }
}
