/*
 * Wires the user profile header's views and click handlers into a UserDetailSection. inject looks
 * up fourteen views by resource id in source, failing with the quoted description if any is
 * missing, and casts each to its field's type. Nine of them also get a debouncing click listener
 * that calls the matching on-click method of target. reset only nulls the fourteen fields; the
 * click listeners stay on the views.
 */
package com.solrolia.carabao.section.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.InfluenceGraphView;
import com.solrolia.carabao.widget.UserProfileStatsView;
import com.solrolia.carabao.widget.UserStatView;

public class UserDetailSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserDetailSection target, Object source) {
    View view;
    // The description names both the field and the method, so a missing avatar view is reported
    // against both bindings.
    view = finder.findRequiredView(source, R.id.user_profile_avatar, "field 'avatarView' and method 'onAvatarClick'");
    target.avatarView = (AvatarImageView) view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap starts one screen rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The clicked view p0 is not used, because onAvatarClick takes no argument.
        @Override public void doClick(View p0) {
          target.onAvatarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.user_profile_influence, "field 'influenceView' and method 'onClickInfluence'");
    target.influenceView = (InfluenceGraphView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickInfluence();
        }
      });
    // The name, ambassador and about views get no listener; they only display text.
    view = finder.findRequiredView(source, R.id.user_profile_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_profile_ambassador, "field 'ambassadorView'");
    target.ambassadorView = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_profile_about, "field 'aboutView'");
    target.aboutView = (TextView) view;
    // Container whose visibility UserDetailSection.configureView derives from the twitter,
    // instagram and website views bound next.
    view = finder.findRequiredView(source, R.id.user_profile_social_accounts, "field 'socialAccountsView'");
    target.socialAccountsView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.user_profile_twitter, "field 'twitterView' and method 'onClickTwitter'");
    target.twitterView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickTwitter();
        }
      });
    view = finder.findRequiredView(source, R.id.user_profile_instagram, "field 'instagramView' and method 'onClickInstagram'");
    target.instagramView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickInstagram();
        }
      });
    view = finder.findRequiredView(source, R.id.user_profile_website, "field 'websiteView' and method 'onClickWebsite'");
    target.websiteView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickWebsite();
        }
      });
    // The stats container gets no listener; only the four stat views bound after it do.
    view = finder.findRequiredView(source, R.id.user_profile_stats_container, "field 'statsContainerView'");
    target.statsContainerView = (UserProfileStatsView) view;
    view = finder.findRequiredView(source, R.id.user_profile_stat_reviews, "field 'reviewsStatView' and method 'onClickReviews'");
    target.reviewsStatView = (UserStatView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickReviews();
        }
      });
    // Badges is bound before followers here, unlike the handler order in UserDetailSection; the
    // order does not matter because each lookup is independent.
    view = finder.findRequiredView(source, R.id.user_profile_stat_badges, "field 'badgesStatView' and method 'onClickBadges'");
    target.badgesStatView = (UserStatView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBadges();
        }
      });
    view = finder.findRequiredView(source, R.id.user_profile_stat_followers, "field 'followersStatView' and method 'onClickFollowers'");
    target.followersStatView = (UserStatView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickFollowers();
        }
      });
    view = finder.findRequiredView(source, R.id.user_profile_stat_sources, "field 'sourcesStatView' and method 'onClickSources'");
    target.sourcesStatView = (UserStatView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickSources();
        }
      });
  }

  /**
   * After this, configureView would hit null fields, while the click handlers keep working through
   * the still-installed listeners because they read only mDecorator and mContext.
   */
  public static void reset(UserDetailSection target) {
    target.avatarView = null;
    target.influenceView = null;
    target.nameView = null;
    target.ambassadorView = null;
    target.aboutView = null;
    target.socialAccountsView = null;
    target.twitterView = null;
    target.instagramView = null;
    target.websiteView = null;
    target.statsContainerView = null;
    target.reviewsStatView = null;
    target.badgesStatView = null;
    target.followersStatView = null;
    target.sourcesStatView = null;
  }
}
