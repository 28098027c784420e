/*
 * Copies a device's id and push token from JSON when present, reports "id" as its identifier
 * property and maps no relationships.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.Device;

import org.json.simple.JSONObject;

public class DeviceMapping extends ObjectMapping<Device> {

  public DeviceMapping() {
    super(Device.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<Device> mapper, JSONObject jsonObject, Device device) {
    if (jsonObject.containsKey("id")) {
      device.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("token")) {
      device.setToken(getString(jsonObject, "token"));
    }
  }

  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  /**
   * Returns the field named by getIdentifierPropertyName, so the two must change together.
   */
  @Override
  public long getIdentifierPropertyValue(Device entity) {
    return entity.getId();
  }

  @Override
  public void mapRelationships(ObjectMapper<Device> mapper, JSONObject jsonObject, Device device) {

  }
}
