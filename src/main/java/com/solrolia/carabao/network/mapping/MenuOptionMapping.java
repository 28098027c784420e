/*
 * Copies an option's name, price as a double and position as an int from JSON when present. It
 * maps no relationships, and MenuItemMapping uses it to fill an item's options.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.MenuOption;

import org.json.simple.JSONObject;

public class MenuOptionMapping extends ObjectMapping<MenuOption> {

  public MenuOptionMapping() {
    super(MenuOption.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<MenuOption> mapper, JSONObject jsonObject, MenuOption menuOption) {
    if (jsonObject.containsKey("name")) {
      menuOption.setName(getString(jsonObject, "name"));
    }

    if (jsonObject.containsKey("price")) {
      menuOption.setPrice(getNumber(jsonObject, "price").doubleValue());
    }

    if (jsonObject.containsKey("position")) {
      menuOption.setPosition(getNumber(jsonObject, "position").intValue());
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<MenuOption> mapper, JSONObject jsonObject, MenuOption menuOption) {

  }
}
