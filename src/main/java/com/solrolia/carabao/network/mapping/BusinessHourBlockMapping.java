/*
 * Reads one opening-hours block, taking the open string from key "o" and the close string from key
 * "c", each only when present; BusinessHoursMapping sets the day and parent afterwards.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.BusinessHourBlock;

import org.json.simple.JSONObject;

public class BusinessHourBlockMapping extends ObjectMapping<BusinessHourBlock> {

  public BusinessHourBlockMapping() {
    super(BusinessHourBlock.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<BusinessHourBlock> mapper, JSONObject jsonObject, BusinessHourBlock businessHourBlock) {
    if (jsonObject.containsKey("o")) {
      businessHourBlock.setOpen(getString(jsonObject, "o"));
    }

    if (jsonObject.containsKey("c")) {
      businessHourBlock.setClose(getString(jsonObject, "c"));
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<BusinessHourBlock> mapper, JSONObject jsonObject, BusinessHourBlock businessHourBlock) {

  }
}
