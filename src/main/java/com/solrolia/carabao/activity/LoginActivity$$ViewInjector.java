/*
 * Connects LoginActivity's views and clicks. The background image and guest button go into fields,
 * and click handlers call onGuestClick and onFacebookClick. The Facebook button only gets a click
 * handler and is not kept in a field.
 */
package com.solrolia.carabao.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class LoginActivity$$ViewInjector {
  /**
   * Binds the background and guest button, and the clicks of both buttons.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.LoginActivity target, Object source) {
    View view;
    target.backgroundView = (android.widget.ImageView) finder.findRequiredView(source, R.id.login_background, "field 'backgroundView'");
    view = finder.findRequiredView(source, R.id.login_guest_button, "field 'guestButton' and method 'onGuestClick'");
    target.guestButton = (android.widget.Button) view;
    // DebouncingOnClickListener ignores a second click that comes in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onGuestClick();
        }
      });
    view = finder.findRequiredView(source, R.id.login_facebook_button, "method 'onFacebookClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFacebookClick();
        }
      });
  }

  /**
   * Clears the view references so the activity no longer holds them.
   */
  public static void reset(com.solrolia.carabao.activity.LoginActivity target) {
    target.backgroundView = null;
    target.guestButton = null;
  }
}
