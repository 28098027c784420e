/*
 * Binds FindFriendsActivity's search field and list. It routes the search field's editor actions
 * to onSearchAction, whose return value tells the TextView whether the action was handled. Only
 * the action id is passed on, not the key event. reset clears both view fields.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class FindFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FindFriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.find_friends_search, "field 'searchField' and method 'onSearchAction'");
    target.searchField = (EditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
          return target.onSearchAction(actionId);
        }
      });
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(FindFriendsActivity target) {
    target.searchField = null;
    target.recyclerView = null;
  }
}
