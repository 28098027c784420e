/*
 * Connects the settings layout to SettingsActivity. `inject` finds each required view by id in
 * `source` and stores five of them in the activity's fields. It also gives each clickable row a
 * debouncing click listener that calls the matching handler on the activity. `reset` clears only
 * those five fields. `inject` can only succeed once the layout holding every id has been inflated,
 * because ButterKnife's `findRequiredView` fails when an id is absent.
 */
package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class SettingsActivity$$ViewInjector {
  /**
   * `source` is the object searched for the views, and `finder` decides how it is searched.
   * `target` is final because the anonymous listeners below call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    // The third argument only describes the binding in the error raised when the id is absent.
    // This row gets a listener but no field.
    view = finder.findRequiredView(source, R.id.settings_edit_personal_info, "method 'onEditPersonalInfoClick'");
    // `DebouncingOnClickListener` lets rapid repeat clicks through only once, so a double tap does
    // not start the same screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onEditPersonalInfoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_twitter, "field 'twitterButton' and method 'onTwitterClick'");
    // The cast fails if the view with this id is not a `Button`. The same holds for the `EditText`
    // and `CheckBox` casts below.
    target.twitterButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTwitterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_report_bug, "method 'onReportBugClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onReportBugClick();
        }
      });
    // The feedback field is only stored; its text is read when the send button is clicked.
    view = finder.findRequiredView(source, R.id.settings_feedback_content, "field 'feedbackField'");
    target.feedbackField = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_feedback_send, "field 'feedbackSendButton' and method 'onSendFeedbackClick'");
    target.feedbackSendButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSendFeedbackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_rate_app, "method 'onRateAppClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateAppClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_terms, "method 'onTermsClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTermsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_privacy, "method 'onPrivacyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onPrivacyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_mock_locations, "field 'mockLocationsBox' and method 'onMockLocationsClick'");
    target.mockLocationsBox = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onMockLocationsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_sign_out, "field 'signOutButton' and method 'onSignOutClick'");
    target.signOutButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSignOutClick();
        }
      });
  }

  /**
   * Only the activity's field references are cleared; the click listeners stay attached to the
   * views.
   */
  public static void reset(SettingsActivity target) {
    target.twitterButton = null;
    target.feedbackField = null;
    target.feedbackSendButton = null;
    target.mockLocationsBox = null;
    target.signOutButton = null;
  }
}
