/*
 * Puts the notifications button from the inflated view into TitleViewManager's field and sends its
 * clicks, debounced, to onNotificationsClick. reset clears the field.
 */
package com.solrolia.carabao.util;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class TitleViewManager$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TitleViewManager target, Object source) {
    View view;
    // The text only names this binding in the error Butter Knife raises when the view is absent.
    view = finder.findRequiredView(source, R.id.action_bar_notifications_button, "method 'onNotificationsClick'");
    target.notificationsButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onNotificationsClick();
        }
      });
  }

  public static void reset(TitleViewManager target) {
    target.notificationsButton = null;
  }
}
