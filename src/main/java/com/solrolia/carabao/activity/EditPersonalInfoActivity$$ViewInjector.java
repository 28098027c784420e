/*
 * Binds the views of an EditPersonalInfoActivity layout to that activity's fields and hooks up its
 * listeners. inject looks up each id in source through the finder, casts the view to the field's
 * type and stores it on target. reset nulls those same fields. The Twitter link button's clicks go
 * to onTwitterLinkClick. The about field's text changes and focus changes go to onAboutTextChanged
 * and onAboutFocusChange. inject needs the layout already in place, since every view here is
 * looked up as required.
 */
package com.solrolia.carabao.activity;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class EditPersonalInfoActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.solrolia.carabao.activity.EditPersonalInfoActivity target, Object source) {
    android.view.View view;
    // The quoted description names the field in the error ButterKnife raises when a required id is
    // missing from source.
    target.scrollView = (android.widget.ScrollView) finder.findRequiredView(source, R.id.scrolling_container, "field 'scrollView'");
    target.containerView = (android.view.ViewGroup) finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.firstNameField = (com.solrolia.carabao.widget.EditFormView) finder.findRequiredView(source, R.id.edit_field_first_name, "field 'firstNameField'");
    target.lastNameField = (com.solrolia.carabao.widget.EditFormView) finder.findRequiredView(source, R.id.edit_field_last_name, "field 'lastNameField'");
    target.emailField = (com.solrolia.carabao.widget.EditFormView) finder.findRequiredView(source, R.id.edit_field_email, "field 'emailField'");
    target.websiteField = (com.solrolia.carabao.widget.EditFormView) finder.findRequiredView(source, R.id.edit_field_website, "field 'websiteField'");
    target.instagramField = (com.solrolia.carabao.widget.EditFormView) finder.findRequiredView(source, R.id.edit_field_instagram, "field 'instagramField'");
    target.twitterField = (android.widget.TextView) finder.findRequiredView(source, R.id.edit_field_twitter, "field 'twitterField'");
    // The one lookup serves both the button field and its click handler, so view is reused rather
    // than looked up again.
    view = finder.findRequiredView(source, R.id.edit_field_twitter_link, "field 'twitterLinkButton' and method 'onTwitterLinkClick'");
    target.twitterLinkButton = (android.widget.Button) view;
    // ButterKnife's debouncing listener swallows a click that arrives while a previous one is
    // still being dispatched, so a quick double tap reaches onTwitterLinkClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTwitterLinkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_field_about, "field 'aboutField', method 'onAboutFocusChange', and method 'onAboutTextChanged'");
    target.aboutField = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        // Left empty because only onTextChanged is bound.
        @Override public void afterTextChanged(
          android.text.Editable p0
        ) {
        }
        // Left empty because only onTextChanged is bound.
        @Override public void beforeTextChanged(
          CharSequence p0, int p1, int p2, int p3
        ) {
        }
        @Override public void onTextChanged(
          CharSequence p0, int p1, int p2, int p3
        ) {
          // p0 is the field's full current text, which the activity uses for its length counter.
          target.onAboutTextChanged(p0);
        }
      });
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0, boolean p1
        ) {
          // p1 is true when the about field gains focus and false when it loses it.
          target.onAboutFocusChange(p0, p1);
        }
      });
    target.aboutCounterView = (android.widget.TextView) finder.findRequiredView(source, R.id.edit_field_about_counter, "field 'aboutCounterView'");
  }

  /**
   * Clears every field that inject set; the listeners attached to those views are not removed
   * here.
   */
  public static void reset(com.solrolia.carabao.activity.EditPersonalInfoActivity target) {
    target.scrollView = null;
    target.containerView = null;
    target.firstNameField = null;
    target.lastNameField = null;
    target.emailField = null;
    target.websiteField = null;
    target.instagramField = null;
    target.twitterField = null;
    target.twitterLinkButton = null;
    target.aboutField = null;
    target.aboutCounterView = null;
  }
}
