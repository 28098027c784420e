/*
 * Binds AddPlaceToListSection.ViewHolder by first running the base list holder's injector and then
 * adding the selection image. reset mirrors this, clearing the base fields before selectionView.
 */
package com.solrolia.carabao.section.list;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.section.BaseListsSection$ViewHolder$$ViewInjector;

public class AddPlaceToListSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddPlaceToListSection.ViewHolder target, Object source) {
    // Base fields are filled first, so the subclass holder has every inherited view before its own
    // is set.
    BaseListsSection$ViewHolder$$ViewInjector.inject(finder, target, source);
    target.selectionView = (ImageView) finder.findRequiredView(source, R.id.list_item_list_selection, "field 'selectionView'");
  }

  public static void reset(AddPlaceToListSection.ViewHolder target) {
    BaseListsSection$ViewHolder$$ViewInjector.reset(target);
    target.selectionView = null;
  }
}
