/*
 * Assigns the required mention users list view, found in the source through the finder, to the
 * target's list field; reset clears that field back to null.
 */
package com.solrolia.carabao.widget;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class MentionUsersDisplayController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MentionUsersDisplayController target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.mention_users_list, "field 'listView'");
  }

  public static void reset(MentionUsersDisplayController target) {
    target.listView = null;
  }
}
