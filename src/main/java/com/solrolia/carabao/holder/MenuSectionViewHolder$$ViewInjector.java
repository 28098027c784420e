/*
 * Binds and clears the single title view of a MenuSectionViewHolder, looked up by resource ID and
 * required to exist.
 */
package com.solrolia.carabao.holder;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class MenuSectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solrolia.carabao.holder.MenuSectionViewHolder target, Object source) {
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.menu_section_title, "field 'titleView'");
  }

  public static void reset(com.solrolia.carabao.holder.MenuSectionViewHolder target) {
    target.titleView = null;
  }
}
