/*
 * Binds a BadgesSection.ViewHolder to a badge row by looking up its icon, name and description
 * views, all of which must be present in the layout. reset sets those three fields back to null.
 */
package com.solrolia.carabao.section.badge;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.BadgeImageView;
import com.solrolia.carabao.widget.TextileView;

public class BadgesSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BadgesSection.ViewHolder target, Object source) {
    target.iconView = (BadgeImageView) finder.findRequiredView(source, R.id.list_item_badge_icon, "field 'iconView'");
    target.nameView = (TextView) finder.findRequiredView(source, R.id.list_item_badge_name, "field 'nameView'");
    target.descriptionView = (TextileView) finder.findRequiredView(source, R.id.list_item_badge_description, "field 'descriptionView'");
  }

  public static void reset(BadgesSection.ViewHolder target) {
    target.iconView = null;
    target.nameView = null;
    target.descriptionView = null;
  }
}
