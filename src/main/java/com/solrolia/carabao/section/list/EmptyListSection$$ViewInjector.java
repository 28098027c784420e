/*
 * Binds EmptyListSection's message text view by id through the ButterKnife finder, failing if it
 * is absent, and clears it again in reset.
 */
package com.solrolia.carabao.section.list;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class EmptyListSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmptyListSection target, Object source) {
    target.messageView = (TextView) finder.findRequiredView(source, R.id.empty_list_message, "field 'messageView'");
  }

  public static void reset(EmptyListSection target) {
    target.messageView = null;
  }
}
