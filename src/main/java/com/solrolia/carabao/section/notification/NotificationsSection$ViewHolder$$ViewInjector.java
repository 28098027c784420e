/*
 * Binds the four required views of a notification row onto a NotificationsSection.ViewHolder, and
 * reset sets those fields back to null. The avatar view is also given a DebouncingOnClickListener
 * that calls the holder's onAvatarClick. That listener collapses rapid repeated taps, so a double
 * tap does not open the sender's profile twice.
 */
package com.solrolia.carabao.section.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.TextileView;

public class NotificationsSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationsSection.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_avatar, "field 'avatarView' and method 'onAvatarClick'");

    // The avatar view is both stored and made clickable: the holder draws into it during binding
    // and handles its taps.
    target.avatarView = (AvatarImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAvatarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.notification_type, "field 'typeView'");

    target.typeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.notification_date, "field 'dateView'");

    target.dateView = (TextView) view;
    view = finder.findRequiredView(source, R.id.notification_content, "field 'contentView'");

    // contentView must be a TextileView in the layout, or this cast throws.
    target.contentView = (TextileView) view;
  }

  public static void reset(NotificationsSection.ViewHolder target) {
    target.avatarView = null;
    target.typeView = null;
    target.dateView = null;
    target.contentView = null;
  }
}
