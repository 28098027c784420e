/*
 * Serves the menu sections of a place as its collection and also keeps a flat list of menu items.
 * The item list is re-queried from the descriptor on every descriptor change.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.PlaceMenuDescriptor;
import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuSection;

import java.util.Collections;
import java.util.List;

public class PlaceMenuController extends CollectionController<MenuSection> {

  public static final String TAG = "com.solrolia.carabao.controllers.PlaceMenuController";

  private List<MenuItem> mItemCollection = Collections.emptyList();

  @Override
  public void onDescriptorChanged() {
    if (mDescriptor != null) {
      // The descriptor is cast to PlaceMenuDescriptor, so only that type may be set. With no
      // descriptor the items become an empty list and itemsSize returns 0.
      mItemCollection = ((PlaceMenuDescriptor)mDescriptor).queryItemsCollection(getRealm());
    } else {
      mItemCollection = Collections.emptyList();
    }
    // The items are queried before the base call, so anything the base notifies already sees the
    // new items.
    super.onDescriptorChanged();
  }

  public int itemsSize() {
    return mItemCollection.size();
  }

  public MenuItem getItem(int position) {
    // A position outside 0 to itemsSize()-1 makes List.get throw IndexOutOfBoundsException.
    return mItemCollection.get(position);
  }
}
