/*
 * Maps a menu section's id, name and position, then rebuilds its items from the "items" array
 * through a shared MenuItemMapping. Each item is linked back to the section and given the
 * section's position. Attributes must be mapped before relationships so that copied position is
 * current.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuSection;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MenuSectionMapping extends ObjectMapping<MenuSection> {

  private static final MenuItemMapping mItemMapping = new MenuItemMapping();

  public MenuSectionMapping() {
    super(MenuSection.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<MenuSection> mapper, JSONObject jsonObject, MenuSection menuSection) {
    if (jsonObject.containsKey("id")) {
      menuSection.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("name")) {
      menuSection.setName(getString(jsonObject, "name"));
    }

    if (jsonObject.containsKey("position")) {
      menuSection.setPosition(getNumber(jsonObject, "position").intValue());
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<MenuSection> mapper, JSONObject jsonObject, MenuSection menuSection) {
    if (jsonObject.containsKey("items")) {
      RealmList<MenuItem> items = menuSection.getItems();
      List<MenuItem> list = mapper.mapRelationship((JSONArray)jsonObject.get("items"), mItemMapping);
      // Cleared after the new items are mapped, so a missing "items" key keeps the old items but a
      // present one replaces them all.
      items.clear();
      for (MenuItem item : list) {
        item.setSection(menuSection);
        // For example, a section at position 3 gives every one of its items sectionPosition 3,
        // which lets items be sorted by section without following the link.
        item.setSectionPosition(menuSection.getPosition());
        items.add(item);
      }
    }
  }

  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  @Override
  public long getIdentifierPropertyValue(MenuSection entity) {
    return entity.getId();
  }
}
