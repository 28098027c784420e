/*
 * Binds the explore map fragment's search button: inject looks up the view by id, stores it in the
 * target's field and sends its clicks through a debouncing listener to onClickSearchButton. Reset
 * nulls the field so the fragment stops holding the view after teardown.
 */
package com.solrolia.carabao.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class ExploreMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.fragment.ExploreMapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explore_map_search_button, "field 'searchButton' and method 'onClickSearchButton'");
    target.searchButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSearchButton();
        }
      });
  }

  public static void reset(com.solrolia.carabao.fragment.ExploreMapFragment target) {
    target.searchButton = null;
  }
}
