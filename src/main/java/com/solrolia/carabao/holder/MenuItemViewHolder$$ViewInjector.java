/*
 * Binds the title, description and options text views of a MenuItemViewHolder by resource ID,
 * failing with the quoted field name if one is missing, and nulls all three on reset.
 */
package com.solrolia.carabao.holder;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class MenuItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solrolia.carabao.holder.MenuItemViewHolder target, Object source) {
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.menu_item_title, "field 'titleView'");
    target.descriptionView = (android.widget.TextView) finder.findRequiredView(source, R.id.menu_item_description, "field 'descriptionView'");
    target.optionsView = (android.widget.TextView) finder.findRequiredView(source, R.id.menu_item_options, "field 'optionsView'");
  }

  public static void reset(com.solrolia.carabao.holder.MenuItemViewHolder target) {
    target.titleView = null;
    target.descriptionView = null;
    target.optionsView = null;
  }
}
