/*
 * Binds the four stat views, in the order reviews, badges, followers, sources, into the target's
 * statViews list, each looked up by layout id through the finder; reset sets the list back to
 * null.
 */
package com.solrolia.carabao.widget;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class UserProfileStatsView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final UserProfileStatsView target, Object source)
    {
        target.statViews = ButterKnife.Finder.listOf((UserStatView)finder.findRequiredView(source, R.id.user_profile_stat_reviews, "statViews"), (UserStatView)finder.findRequiredView(source, R.id.user_profile_stat_badges, "statViews"), (UserStatView)finder.findRequiredView(source, R.id.user_profile_stat_followers, "statViews"), (UserStatView)finder.findRequiredView(source, R.id.user_profile_stat_sources, "statViews"));
    }

    public static void reset(UserProfileStatsView target)
    {
        target.statViews = null;
    }
}
