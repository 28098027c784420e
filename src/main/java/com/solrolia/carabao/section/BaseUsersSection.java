/*
 * Shows a list of users in a recycler section, one row per user held by the UsersController. Each
 * row is inflated from the layout id given at construction and filled by pointing the shared
 * UserDecorator at that position's user and handing it to ViewHolder.bind. Tapping a row opens
 * that user's screen. A follow-button tap travels from the holder through onItemViewClick to an
 * optional FollowUserController, which also receives activity results and disables a row's button
 * while it reports a request for that user. Subclasses supply only the holder type via
 * onCreateViewHolderForView.
 */
package com.solrolia.carabao.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.FollowUserController;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.FollowButton;

public abstract class BaseUsersSection<VH extends BaseUsersSection.ViewHolder> extends Section<VH> {

    private final UsersController mController;
    /**
     * One decorator instance is reused for every row, so its model is valid only until the next
     * bind call.
     */
    private final UserDecorator mDecorator;

    /**
     * Set after construction. While it is null, follow clicks and activity results are dropped and
     * every follow button stays enabled.
     */
    private FollowUserController mFollowController;

    private final String mFollowAnalyticsEvent;

    @LayoutRes
    private final int mLayoutResId;

    public BaseUsersSection(Activity activity, UsersController controller, UserDecorator decorator, String followAnalyticsEvent, @LayoutRes int layoutResId) {
        super(activity);

        mController = controller;
        mDecorator = decorator;
        mFollowAnalyticsEvent = followAnalyticsEvent;
        mLayoutResId = layoutResId;
    }

    public void setFollowController(FollowUserController followController) {
        mFollowController = followController;
    }

    @Override
    public int getItemCount() {
        return mController.size();
    }

    private boolean isRequestingForUser(User user) {

        return mFollowController != null && mFollowController.isRequestingForUser(user);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(mContext)
                .inflate(mLayoutResId, parent, false);

        return onCreateViewHolderForView(view);
    }

    protected abstract VH onCreateViewHolderForView(View view);

    @Override
    public void onBindViewHolder(VH holder, int position, int animationOffset) {

        final User user = mController.get(position);
        // Because the shared decorator is re-pointed here, bind must read everything it needs
        // before the next row is bound.
        mDecorator.setModel(user);
        holder.bind(mContext, mDecorator);

        // Layouts without a follow button skip this. With one, the button is disabled while the
        // controller reports an outstanding request for this user, so it cannot be pressed again
        // until that request ends.
        if (holder.followButton != null) {
            holder.followButton.setEnabled(!isRequestingForUser(user));
        }
    }

    @Override
    public void onItemClick(VH holder, int position, int animationOffset) {

        final User user = mController.get(position);
        // A null user from the controller is ignored instead of starting the user screen.
        if (user != null) {
            IntentHelpers.startUserActivity(mContext, user);
        }
    }

    @Override
    public void onItemViewClick(VH holder, int position, int animationOffset, @IdRes int layoutId) {
        // Only the follow button's id is handled; clicks on other child ids have no effect.
        switch (layoutId) {
            case R.id.user_item_follow_button:
                followOrUnfollowUserAtPosition(holder, position);
                break;
        }
    }

    private void followOrUnfollowUserAtPosition(VH holder, int position) {

        final User user = mController.get(position);
        // Without a follow controller the tap is dropped. Otherwise the controller decides whether
        // to follow or unfollow, and it receives the analytics event name given at construction.
        if (mFollowController != null) {
            mFollowController.followOrUnfollowUser(user, mFollowAnalyticsEvent);
        }
    }

    /**
     * The hosting screen has to forward its results here; they reach the follow controller only
     * when one is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFollowController != null) {
            mFollowController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the row's views. Avatar and name are required in the layout, while title and follow
     * button may be missing, so code touching the latter two checks them for null.
     */
    public static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.user_item_avatar)
        protected AvatarImageView avatarView;

        @InjectView(R.id.user_item_name)
        protected TextView nameView;

        @Optional
        @InjectView(R.id.user_item_title)
        protected TextView titleView;

        @Optional
        @InjectView(R.id.user_item_follow_button)
        protected FollowButton followButton;

        public ViewHolder(Section section, View view) {
            super(section, view);
        }

        @OnClick(R.id.user_item_follow_button)
        @Optional
        public void onFollowClick() {
            // Reports the tap to the section as a child-view click carrying the button's id, which
            // lands in onItemViewClick of the owning section.
            onItemViewClick(R.id.user_item_follow_button);
        }

        public void bind(Context context, UserDecorator decorator) {
            // The label is "User " followed by the decorator's id, for example "User 42" for id
            // 42, giving each row a distinct description.
            itemView.setContentDescription(String.format("User %s", Long.toString(decorator.getId())));
            avatarView.setUser(context, decorator);
            nameView.setText(decorator.getShortName());

            if (followButton != null) {
                followButton.setUser(decorator);
            }
        }
    }
}
