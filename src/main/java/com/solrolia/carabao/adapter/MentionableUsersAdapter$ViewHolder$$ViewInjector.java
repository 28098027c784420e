/*
 * Fills and clears MentionableUsersAdapter.ViewHolder. inject finds the avatar view and the name
 * TextView by id in the given source through the finder and stores them in the holder; reset sets
 * both fields to null.
 */
package com.solrolia.carabao.adapter;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class MentionableUsersAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.adapter.MentionableUsersAdapter.ViewHolder target, Object source) {
    target.avatarView = (com.solrolia.carabao.widget.AvatarImageView) finder.findRequiredView(source, R.id.user_item_avatar, "field 'avatarView'");
    target.nameView = (android.widget.TextView) finder.findRequiredView(source, R.id.user_item_name, "field 'nameView'");
  }

  public static void reset(com.solrolia.carabao.adapter.MentionableUsersAdapter.ViewHolder target) {
    target.avatarView = null;
    target.nameView = null;
  }
}
