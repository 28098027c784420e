/*
 * Copies a badge's JSON fields onto a Badge, setting each field only when its key is present, so
 * absent keys leave current values as they are. Badges map no relationships, and "id" is reported
 * as the identifier property.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.Badge;

import org.json.simple.JSONObject;

public class BadgeMapping extends ObjectMapping<Badge> {

  public BadgeMapping() {
    super(Badge.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<Badge> mapper, JSONObject jsonObject, Badge badge) {
    if (jsonObject.containsKey("id")) {
      badge.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("user_id")) {
      badge.setUserId(getNumber(jsonObject, "user_id").longValue());
    }

    if (jsonObject.containsKey("name")) {
      badge.setName(getString(jsonObject, "name"));
    }

    // The key "image" fills imagePath. The summary, unearned, earned and padlock keys below each
    // fill their own copy text field.
    if (jsonObject.containsKey("image")) {
      badge.setImagePath(getString(jsonObject, "image"));
    }

    if (jsonObject.containsKey("color")) {
      badge.setColor(getString(jsonObject, "color"));
    }

    if (jsonObject.containsKey("summary")) {
      badge.setSummaryCopy(getString(jsonObject, "summary"));
    }

    if (jsonObject.containsKey("unearned")) {
      badge.setUnearnedCopy(getString(jsonObject, "unearned"));
    }

    if (jsonObject.containsKey("earned")) {
      badge.setEarnedCopy(getString(jsonObject, "earned"));
    }

    if (jsonObject.containsKey("padlock")) {
      badge.setPadlockCopy(getString(jsonObject, "padlock"));
    }

    if (jsonObject.containsKey("progress")) {
      badge.setProgress(getNumber(jsonObject, "progress").doubleValue());
    }

    if (jsonObject.containsKey("unlocked_at")) {
      badge.setUnlockedAt(getDate(jsonObject, "unlocked_at"));
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<Badge> mapper, JSONObject jsonObject, Badge badge) {

  }

  /**
   * Must name the same property whose value getIdentifierPropertyValue returns.
   */
  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  @Override
  public long getIdentifierPropertyValue(Badge entity) {
    return entity.getId();
  }
}
