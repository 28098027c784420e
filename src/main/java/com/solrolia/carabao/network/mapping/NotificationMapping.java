/*
 * Maps a notification's fields, its sender, and a single target chosen by target.type: a user,
 * review or place object through shared mappings, or a URL path string. When a target key is
 * present, all four target fields are rewritten. The one that matches the type is set and the rest
 * become null, and an unrecognized type clears all four.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;

import org.json.simple.JSONObject;

public class NotificationMapping extends ObjectMapping<CarabaoNotification> {

  /**
   * Accepted values of target.type, matched in the switch below.
   */
  private static final String TARGET_TYPE_URL = "url";
  private static final String TARGET_TYPE_REVIEW = "review";
  private static final String TARGET_TYPE_USER = "user";
  private static final String TARGET_TYPE_PLACE = "place";

  private static final UserMapping mUserMapping = new UserMapping();
  private static final ReviewMapping mReviewMapping = new ReviewMapping();
  private static final PlaceMapping mPlaceMapping = new PlaceMapping();

  public NotificationMapping() {
    super(CarabaoNotification.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<CarabaoNotification> mapper, JSONObject jsonObject, CarabaoNotification notification) {
    if (jsonObject.containsKey("id")) {
      notification.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("content")) {
      notification.setContent(getString(jsonObject, "content"));
    }

    if (jsonObject.containsKey("type")) {
      notification.setType(getString(jsonObject, "type"));
    }

    if (jsonObject.containsKey("read")) {
      notification.setRead(getBoolean(jsonObject, "read"));
    }

    if (jsonObject.containsKey("created_at")) {
      notification.setCreatedAt(getDate(jsonObject, "created_at"));
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<CarabaoNotification> mapper, JSONObject jsonObject, CarabaoNotification notification) {
    if (jsonObject.containsKey("from")) {
      // An explicit JSON null for "from" clears the sender without calling the mapper.
      User from = jsonObject.get("from") == null ? null : mapper.mapRelationship(jsonObject, "from", notification.getFrom(), mUserMapping);
      notification.setFrom(from);
    }

    if (jsonObject.containsKey("target")) {
      mapNotificationTarget(mapper, jsonObject, notification);
    }
  }

  private void mapNotificationTarget(ObjectMapper<CarabaoNotification> mapper, JSONObject jsonObject, CarabaoNotification notification) {
    User user = null;
    Review review = null;
    Place place = null;
    String url = null;

    // Read through the key path target.type. Switching on a null String throws
    // NullPointerException, so the type must be present.
    String type = getString(jsonObject, "target.type");
    JSONObject targetJson = (JSONObject)getKeyPath(jsonObject, "target");

    switch (type) {
      case TARGET_TYPE_USER:
        user = mapper.mapRelationship(targetJson, "object", notification.getTargetUser(), mUserMapping);
        break;
      case TARGET_TYPE_REVIEW:
        review = mapper.mapRelationship(targetJson, "object", notification.getTargetReview(), mReviewMapping);
        break;
      case TARGET_TYPE_PLACE:
        place = mapper.mapRelationship(targetJson, "object", notification.getTargetPlace(), mPlaceMapping);
        break;
      case TARGET_TYPE_URL:
        // For URL targets only the nested object.path string is kept; no object is mapped.
        url = getString(targetJson, "object.path");
        break;
    }

    // These run after every case, which is what nulls the targets that did not match.
    notification.setTargetReview(review);
    notification.setTargetUser(user);
    notification.setTargetPlace(place);
    notification.setTargetUrl(url);
  }

  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  @Override
  public long getIdentifierPropertyValue(CarabaoNotification entity) {
    return entity.getId();
  }
}
