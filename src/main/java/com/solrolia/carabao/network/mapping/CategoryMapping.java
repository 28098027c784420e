package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.Category;

import io.realm.Realm;

import org.json.simple.JSONObject;

public class CategoryMapping extends ObjectMapping<Category> {

  public CategoryMapping() {
    super(Category.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<Category> mapper, JSONObject jsonObject, Category category) {
    if (jsonObject.containsKey("id")) {
      category.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("name")) {
      category.setName(getString(jsonObject, "name"));
    }
  }

  /**
   * The parent is found by a local lookup, so it is only linked if the top category is already stored. An id of 0
   * or below means the category has no parent.
   */
  @Override
  public void mapRelationships(ObjectMapper<Category> mapper, JSONObject jsonObject, Category category) {
    if (jsonObject.containsKey("top_category_id")) {
      long topCategoryId = getNumber(jsonObject, "top_category_id").longValue();
      if (topCategoryId > 0) {
        Realm realm = mapper.getRealm();
        Category topCategory = realm.where(Category.class).equalTo("id", topCategoryId).findFirst();
        if (topCategory != null) {
          category.setParentId(topCategory.getId());
          category.setParent(topCategory);
          if (!topCategory.getChildren().contains(category)) {
            topCategory.getChildren().add(category);
          }
        }
      }
    }
  }
}
