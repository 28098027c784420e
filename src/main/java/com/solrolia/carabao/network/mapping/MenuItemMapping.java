/*
 * Maps a menu item's id, name, description and position, then replaces its options with those
 * mapped from the "options" array through a shared MenuOptionMapping. When "options" is absent,
 * the existing options are left untouched.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuOption;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MenuItemMapping extends ObjectMapping<MenuItem> {

  private static final MenuOptionMapping mOptionMapping = new MenuOptionMapping();

  public MenuItemMapping() {
    super(MenuItem.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<MenuItem> mapper, JSONObject jsonObject, MenuItem menuItem) {
    if (jsonObject.containsKey("id")) {
      menuItem.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("name")) {
      menuItem.setName(getString(jsonObject, "name"));
    }

    if (jsonObject.containsKey("description")) {
      menuItem.setDescription(getString(jsonObject, "description"));
    }

    if (jsonObject.containsKey("position")) {
      menuItem.setPosition(getNumber(jsonObject, "position").intValue());
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<MenuItem> mapper, JSONObject jsonObject, MenuItem menuItem) {
    if (jsonObject.containsKey("options")) {
      RealmList<MenuOption> options = menuItem.getOptions();
      // Mapped before the clear, so the old options stay until the new list exists. addAll then
      // keeps the array order.
      List<MenuOption> list = mapper.mapRelationship((JSONArray)jsonObject.get("options"), mOptionMapping);
      options.clear();
      options.addAll(list);
    }
  }

  /**
   * "id" here must match the getId value returned below.
   */
  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  @Override
  public long getIdentifierPropertyValue(MenuItem entity) {
    return entity.getId();
  }
}
