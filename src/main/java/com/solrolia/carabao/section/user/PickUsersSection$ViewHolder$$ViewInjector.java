/*
 * Binds a pick-user row holder. inject first runs the base holder's injector so the inherited
 * views are set, then looks up the selection and disabled views. reset follows the same order,
 * clearing the base fields before its own two.
 */
package com.solrolia.carabao.section.user;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.section.BaseUsersSection$ViewHolder$$ViewInjector;

/**
 * Injects the views of a {@link PickUsersSection.ViewHolder}, including those of its base holder.
 */
public class PickUsersSection$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final PickUsersSection.ViewHolder target, final Object source) {
    // Because the base lookups run first, a missing base view fails before these two lookups are
    // tried.
    BaseUsersSection$ViewHolder$$ViewInjector.inject(finder, target, source);
    target.selectionView = (ImageView) finder.findRequiredView(source, R.id.user_item_selection, "field 'selectionView'");
    target.disabledView = (TextView) finder.findRequiredView(source, R.id.user_item_disabled, "field 'disabledView'");
  }

  public static void reset(PickUsersSection.ViewHolder target) {
    BaseUsersSection$ViewHolder$$ViewInjector.reset(target);
    target.selectionView = null;
    target.disabledView = null;
  }
}
