/*
 * Binds a header holder's title field to the required list_item_section_header_title view found in
 * the source, and sets that field back to null on reset.
 */
package com.solrolia.carabao.section.core;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class Section$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Section.HeaderViewHolder target, Object source) {
    target.titleView = (TextView) finder.findRequiredView(source, R.id.list_item_section_header_title, "field 'titleView'");
  }

  public static void reset(Section.HeaderViewHolder target) {
    target.titleView = null;
  }
}
