/*
 * Connects the two find-friends buttons of a SocialFriendsSection to its click handlers through
 * debouncing listeners. No fields are stored, so reset has nothing to clear.
 */
package com.solrolia.carabao.section.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

/**
 * Binds the click listeners of a {@link SocialFriendsSection}.
 */
public class SocialFriendsSection$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SocialFriendsSection target, final Object source) {
    View view;
    // One local variable serves both lookups; each listener is attached before the variable is
    // reassigned.
    view = finder.findRequiredView(source, R.id.find_facebook_friends_button, "method 'onFindFacebookFriendsClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFindFacebookFriendsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.find_twitter_friends_button, "method 'onFindTwitterFriendsClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFindTwitterFriendsClick();
        }
      });
  }

  public static void reset(SocialFriendsSection target) {
  }
}
