/*
 * Offers buttons that ask for access to a social network and then open the matching friends list.
 * A SocialAccountController created by the section runs the permission requests. The section
 * passes activity results on to that controller, so the host activity has to call
 * onActivityResult.
 */
package com.solrolia.carabao.section.user;

import android.app.Activity;
import android.content.Intent;

import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.controller.SocialAccountController;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.LoadingManager;

import java.util.Collections;

public class SocialFriendsSection extends SimpleSection {

    private final Activity mActivity;
    /**
     * The controller is built from the activity in the constructor and lives as long as the
     * section does.
     */
    private SocialAccountController mSocialController;
    private LoadingManager mLoadingManager;

    public SocialFriendsSection(Activity activity, LoadingManager loadingManager) {
        super(activity, R.layout.view_find_social_friends);
        mActivity = activity;

        mLoadingManager = loadingManager;
        mSocialController = new SocialAccountController(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSocialController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks only for the user_friends read permission. A failure is ignored: nothing is shown and
     * no loading state is involved.
     */
    @OnClick(R.id.find_facebook_friends_button) public void onFindFacebookFriendsClick() {
        mSocialController.requestFacebookReadPermissions(Collections.singletonList("user_friends"),
                new SocialAccountController.FacebookPermissionsCallback() {
                    @Override public void onSuccess() {
                        IntentHelpers.startUsersListActivity(mContext, UsersListActivity.ListType.FACEBOOK_FRIENDS);
                    }

                    @Override public void onFailure() {

                    }
                });
    }

    @OnClick(R.id.find_twitter_friends_button) public void onFindTwitterFriendsClick() {
        // The Twitter path shows a loading state. Both callbacks end it, so each begin is paired
        // with one end. On success the list screen is started before loading ends.
        mLoadingManager.beginLoading();
        mSocialController.requestTwitterPermissions(true,
                new SocialAccountController.TwitterPermissionsCallback() {
                    @Override public void onSuccess() {
                        IntentHelpers.startUsersListActivity(mContext, UsersListActivity.ListType.TWITTER_FRIENDS);
                        mLoadingManager.endLoading();
                    }

                    @Override public void onFailure() {
                        mLoadingManager.endLoading();
                    }
                });
    }

}
