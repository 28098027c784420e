/*
 * Fills and clears CategoriesAdapter.ViewHolder. inject finds the icon ImageView and the name
 * TextView by id in the given source through the finder and assigns them to the holder; reset sets
 * both fields to null.
 */
package com.solrolia.carabao.adapter;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class CategoriesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.adapter.CategoriesAdapter.ViewHolder target, Object source) {
    target.iconView = (android.widget.ImageView) finder.findRequiredView(source, R.id.list_item_category_icon, "field 'iconView'");
    target.nameView = (android.widget.TextView) finder.findRequiredView(source, R.id.list_item_category_name, "field 'nameView'");
  }

  public static void reset(com.solrolia.carabao.adapter.CategoriesAdapter.ViewHolder target) {
    target.iconView = null;
    target.nameView = null;
  }
}
