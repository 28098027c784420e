/*
 * Binds SuggestPlaceActivity's name and address fields on top of the fields bound for its parent
 * form. `reset` clears both sets.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

/**
 * Binds the MailFormActivity fields first, then the name and address fields.
 */
public class SuggestPlaceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SuggestPlaceActivity target, Object source) {
    // SuggestPlaceActivity extends MailFormActivity, so the inherited fields are set by the
    // parent's injector before this class's own fields.
    MailFormActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.suggest_place_name, "field 'nameField'");
    target.nameField = (EditText) view;
    view = finder.findRequiredView(source, R.id.suggest_place_address, "field 'addressField'");
    target.addressField = (EditText) view;
  }

  public static void reset(SuggestPlaceActivity target) {
    MailFormActivity$$ViewInjector.reset(target);

    target.nameField = null;
    target.addressField = null;
  }
}
