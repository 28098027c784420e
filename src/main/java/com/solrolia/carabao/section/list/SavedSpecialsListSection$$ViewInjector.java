/*
 * Binds the three required views of a saved-specials list row onto SavedSpecialsListSection's
 * fields in inject, and sets them back to null in reset. findRequiredView fails instead of
 * returning null when an id is absent from the layout.
 */
package com.solrolia.carabao.section.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class SavedSpecialsListSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SavedSpecialsListSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_list, "field 'itemView'");

    // The cast assumes list_item_list is a ViewGroup; any other widget type throws
    // ClassCastException here.
    target.itemView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.list_item_list_name, "field 'nameView'");
    target.nameView = (TextView) view;

    view = finder.findRequiredView(source, R.id.list_item_list_count, "field 'countView'");
    target.countView = (TextView) view;
  }

  public static void reset(SavedSpecialsListSection target) {
    target.itemView = null;
    target.nameView = null;
    target.countView = null;
  }
}
