/*
 * Finds the four badge views by id in source and casts them into BadgeActivity's icon, name,
 * description and status fields. Each findRequiredView call gets a field description to use in its
 * error message. reset sets all four fields back to null.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.BadgeImageView;
import com.solrolia.carabao.widget.TextileView;

public class BadgeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BadgeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badge_icon, "field 'iconView'");
    target.iconView = (BadgeImageView) view;
    view = finder.findRequiredView(source, R.id.badge_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_description, "field 'descriptionView'");
    target.descriptionView = (TextileView) view;
    view = finder.findRequiredView(source, R.id.badge_status, "field 'statusView'");
    target.statusView = (TextView) view;
  }

  public static void reset(BadgeActivity target) {
    target.iconView = null;
    target.nameView = null;
    target.descriptionView = null;
    target.statusView = null;
  }
}
