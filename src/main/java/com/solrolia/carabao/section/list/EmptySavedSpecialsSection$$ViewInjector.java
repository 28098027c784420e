/*
 * Binds the empty-state image, title and message views of EmptySavedSpecialsSection by id through
 * the ButterKnife finder, which fails with the quoted field name if one is missing. reset nulls
 * all three.
 */
package com.solrolia.carabao.section.list;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class EmptySavedSpecialsSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmptySavedSpecialsSection target, Object source) {
    target.screenView = (ImageView) finder.findRequiredView(source, R.id.empty_list_screen, "field 'screenView'");
    target.titleView = (TextView) finder.findRequiredView(source, R.id.empty_list_title, "field 'titleView'");
    target.messageView = (TextView) finder.findRequiredView(source, R.id.empty_list_message, "field 'messageView'");
  }

  public static void reset(EmptySavedSpecialsSection target) {
    target.screenView = null;
    target.titleView = null;
    target.messageView = null;
  }
}
