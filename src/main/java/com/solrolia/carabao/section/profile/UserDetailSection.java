/*
 * Shows one user's profile header (avatar, influence score, name, ambassador badge, bio, social
 * links and four stat counts), all read from a single UserDecorator. The section inflates one
 * fixed layout, and UserDetailSection$$ViewInjector fills the view fields before configureView
 * copies decorator values into them. Click handlers open related screens through IntentHelpers
 * using the decorator's underlying model. The avatar is the exception: its tap goes to an optional
 * listener set by the owner.
 */
package com.solrolia.carabao.section.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.InfluenceGraphView;
import com.solrolia.carabao.widget.UserProfileStatsView;
import com.solrolia.carabao.widget.UserStatView;

public class UserDetailSection extends SimpleSection {
    //region Variables

    private final UserDecorator mDecorator;
    @InjectView(R.id.user_profile_avatar)
    AvatarImageView avatarView;
    @InjectView(R.id.user_profile_influence)
    InfluenceGraphView influenceView;
    @InjectView(R.id.user_profile_name)
    TextView nameView;
    @InjectView(R.id.user_profile_ambassador)
    TextView ambassadorView;
    @InjectView(R.id.user_profile_about)
    TextView aboutView;
    @InjectView(R.id.user_profile_social_accounts)
    ViewGroup socialAccountsView;
    @InjectView(R.id.user_profile_twitter)
    TextView twitterView;
    @InjectView(R.id.user_profile_instagram)
    TextView instagramView;
    @InjectView(R.id.user_profile_website)
    TextView websiteView;
    @InjectView(R.id.user_profile_stats_container)
    UserProfileStatsView statsContainerView;
    @InjectView(R.id.user_profile_stat_reviews)
    UserStatView reviewsStatView;
    @InjectView(R.id.user_profile_stat_badges)
    UserStatView badgesStatView;
    @InjectView(R.id.user_profile_stat_followers)
    UserStatView followersStatView;
    @InjectView(R.id.user_profile_stat_sources)
    UserStatView sourcesStatView;
    /**
     * Optional; while it is null, avatar taps do nothing.
     */
    private OnAvatarClickListener mAvatarListener;

    //endregion

    //region Constructors

    public UserDetailSection(Context context, UserDecorator decorator) {
        super(context, R.layout.view_user_details);

        mDecorator = decorator;
    }

    //endregion

    //region Setters

    public void setAvatarClickListener(OnAvatarClickListener listener) {
        mAvatarListener = listener;
    }

    //endregion

    //region SimpleSection

    @Override
    public void configureView() {
        // Every view field must already be injected and not yet reset, since each line below
        // dereferences one without a check.
        avatarView.setUser(mContext, mDecorator);
        influenceView.setScore(mDecorator.getInfluenceScore());
        nameView.setText(mDecorator.getShortName());
        // GONE rather than INVISIBLE, so hidden rows take up no space.
        ambassadorView.setVisibility(mDecorator.isAmbassador() ? View.VISIBLE : View.GONE);
        aboutView.setText(mDecorator.getAbout());
        // TextUtils.isEmpty treats null and an empty string alike, so a user with no bio hides the
        // row entirely.
        aboutView.setVisibility(!TextUtils.isEmpty(mDecorator.getAbout()) ? View.VISIBLE : View.GONE);
        twitterView.setText(mDecorator.getTwitterUsername());
        twitterView.setVisibility(!TextUtils.isEmpty(mDecorator.getTwitterUsername()) ? View.VISIBLE : View.GONE);
        instagramView.setText(mDecorator.getInstagramUsername());
        instagramView.setVisibility(!TextUtils.isEmpty(mDecorator.getInstagramUsername()) ? View.VISIBLE : View.GONE);
        websiteView.setText(mDecorator.getWebsite());
        websiteView.setVisibility(!TextUtils.isEmpty(mDecorator.getWebsite()) ? View.VISIBLE : View.GONE);
        // This must run after the three link views are set because it reads their visibility back.
        // For example, with only a website, twitter and instagram are GONE and website is VISIBLE,
        // so the container shows.
        if (twitterView.getVisibility() == View.GONE && instagramView.getVisibility() == View.GONE && websiteView.getVisibility() == View.GONE) {
            socialAccountsView.setVisibility(View.GONE);
        } else {
            socialAccountsView.setVisibility(View.VISIBLE);
        }
        reviewsStatView.setStatValue(mDecorator.getFormattedReviewsCount());
        badgesStatView.setStatValue(mDecorator.getFormattedBadgesCount());
        followersStatView.setStatValue(mDecorator.getFormattedFollowersCount());
        sourcesStatView.setStatValue(mDecorator.getFormattedSourcesCount());
        // Asks the container to measure again once all four stat values have changed, since new
        // values may change their sizes.
        statsContainerView.requestLayout();
    }

    @OnClick(R.id.user_profile_avatar)
    public void onAvatarClick() {
        if (mAvatarListener != null) {
            mAvatarListener.onAvatarClick();
        }
    }

    @OnClick(R.id.user_profile_influence)
    public void onClickInfluence() {
        // Passes the model rather than the decorator.
        IntentHelpers.startUserInfluenceActivity(mContext, mDecorator.getModel());
    }

    @OnClick(R.id.user_profile_twitter)
    public void onClickTwitter() {
        // Uses the model's username rather than the decorator text shown in twitterView.
        IntentHelpers.startTwitterProfileActivity(mContext, mDecorator.getModel().getTwitterUsername());
    }

    @OnClick(R.id.user_profile_instagram)
    public void onClickInstagram() {
        IntentHelpers.startInstagramProfileActivity(mContext, mDecorator.getModel().getInstagramUsername());
    }

    @OnClick(R.id.user_profile_website)
    public void onClickWebsite() {
        // Opens the model's getWebsiteUrl, while the label shows the decorator's getWebsite.
        IntentHelpers.startWebsiteActivity(mContext, mDecorator.getModel().getWebsiteUrl());
    }

    @OnClick(R.id.user_profile_stat_reviews)
    public void onClickReviews() {
        IntentHelpers.startUserReviewsActivity(mContext, mDecorator.getModel());
    }

    @OnClick(R.id.user_profile_stat_followers)
    public void onClickFollowers() {
        // Followers and sources open the same list screen, told apart by ListType and keyed by the
        // user's id.
        IntentHelpers.startUsersListActivity(mContext, UsersListActivity.ListType.USER_FOLLOWERS, mDecorator.getModel().getId());
    }

    @OnClick(R.id.user_profile_stat_sources)
    public void onClickSources() {
        IntentHelpers.startUsersListActivity(mContext, UsersListActivity.ListType.USER_SOURCES, mDecorator.getModel().getId());
    }

    @OnClick(R.id.user_profile_stat_badges)
    public void onClickBadges() {
        IntentHelpers.startUserBadgesActivity(mContext, mDecorator.getModel());
    }

    //endregion

    //region Interfaces

    public interface OnAvatarClickListener {
        /**
         * Called only through onAvatarClick, and only after setAvatarClickListener has stored a
         * non-null listener.
         */
        public void onAvatarClick();
    }

    //endregion
}
