/*
 * Wires a BaseUsersSection.ViewHolder to the views of one user row. inject looks up the avatar and
 * name views, which must exist, and the title and follow button, which may be absent, then routes
 * follow-button clicks to the holder's onFollowClick. reset clears the same four fields.
 */
package com.solrolia.carabao.section;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.FollowButton;

public class BaseUsersSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseUsersSection.ViewHolder target, Object source) {
    View view;
    target.avatarView = (AvatarImageView) finder.findRequiredView(source, R.id.user_item_avatar, "field 'avatarView'");
    target.nameView = (TextView) finder.findRequiredView(source, R.id.user_item_name, "field 'nameView'");
    view = finder.findOptionalView(source, R.id.user_item_title);
    target.titleView = (TextView) view;
    view = finder.findOptionalView(source, R.id.user_item_follow_button);
    target.followButton = (FollowButton) view;
    // The click listener is attached only when the layout has a follow button, so layouts without
    // one still inject.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View clickedView
          ) {
            target.onFollowClick();
          }
        });
    }
  }

  public static void reset(BaseUsersSection.ViewHolder target) {
    target.avatarView = null;
    target.nameView = null;
    target.titleView = null;
    target.followButton = null;
  }
}
