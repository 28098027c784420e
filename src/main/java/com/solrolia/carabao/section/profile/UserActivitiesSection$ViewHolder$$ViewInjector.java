/*
 * Binds the four child views of one user-activity row to a ViewHolder's fields and clears them
 * again. inject looks up each view by resource id in source through the ButterKnife finder, which
 * fails with the quoted field name when a view is absent, then casts it to the field's type.
 */
package com.solrolia.carabao.section.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.TextileView;

public class UserActivitiesSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserActivitiesSection.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_user_activity, "field 'itemView'");
    target.itemView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.user_activity_icon, "field 'iconView'");
    target.iconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.user_activity_content, "field 'contentView'");
    target.contentView = (TextileView) view;
    view = finder.findRequiredView(source, R.id.user_activity_date, "field 'dateView'");
    target.dateView = (TextView) view;
  }

  /**
   * Nulls the same four fields, so the holder stops referencing its views; binding a row after
   * this would hit null fields.
   */
  public static void reset(UserActivitiesSection.ViewHolder target) {
    target.itemView = null;
    target.iconView = null;
    target.contentView = null;
    target.dateView = null;
  }
}
