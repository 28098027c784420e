/*
 * Binds the five action buttons of the place multibar onto PlaceMultibarSection's fields. Each one
 * gets a debounced click listener that calls the matching handler with the clicked view. reset
 * sets the fields to null but leaves the listeners attached to the views.
 */
package com.solrolia.carabao.section.place;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class PlaceMultibarSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceMultibarSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_action_review_button, "field 'reviewButton' and method 'onReviewButtonClicked'");

    // The fields are typed TextView while the handlers take Button, so each view must really be a
    // Button. Otherwise the cast inside doClick throws on the first click, not at bind time.
    target.reviewButton = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the clicked view itself, here the review button.
          target.onReviewButtonClicked((Button) p0);
        }
      });
    // Same pattern for the call button: store it, then route its clicks to onCallButtonClicked.
    view = finder.findRequiredView(source, R.id.place_action_call_button, "field 'callButton' and method 'onCallButtonClicked'");

    target.callButton = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCallButtonClicked((Button) p0);
        }
      });
    // The lists button is also read by configureView, which toggles its selected state and label.
    view = finder.findRequiredView(source, R.id.place_action_lists_button, "field 'listsButton' and method 'onListsButtonClicked'");

    target.listsButton = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onListsButtonClicked((Button) p0);
        }
      });
    // Menu button, routed to onMenuButtonClicked.
    view = finder.findRequiredView(source, R.id.place_action_menu_button, "field 'menuButton' and method 'onMenuButtonClicked'");

    target.menuButton = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuButtonClicked((Button) p0);
        }
      });
    // Info button, routed to onInfoButtonClicked.
    view = finder.findRequiredView(source, R.id.place_action_info_button, "field 'infoButton' and method 'onInfoButtonClicked'");

    target.infoButton = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onInfoButtonClicked((Button) p0);
        }
      });
  }

  public static void reset(PlaceMultibarSection target) {
    target.reviewButton = null;
    target.callButton = null;
    target.listsButton = null;
    target.menuButton = null;
    target.infoButton = null;
  }
}
