/*
 * Supplies a toolbar title view with a notifications button whose badge shows the unread count.
 * The constructor builds a notifications collection controller for the fragment, passes itself in
 * as listener and starts a reload. getView inflates the view lazily. Each collection change
 * redraws the badge, and a tap opens the notifications screen with the guest manager.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.NotificationsController;
import com.solrolia.carabao.descriptor.notifications.UserNotificationsDescriptor;

public class TitleViewManager implements CollectionController.CollectionControllerListener {
    private final Context mContext;
    private NotificationsController mNotificationsController;

    private View mView;

    private final GuestManager mGuestManager;

    @InjectView(R.id.action_bar_notifications_button)
    @Optional
    Button notificationsButton;

    public static void addToToolbar(Fragment fragment, Toolbar toolbar, GuestManager guestManager) {
        TitleViewManager manager = new TitleViewManager(fragment, guestManager);
        toolbar.addView(manager.getView());
    }

    TitleViewManager(Fragment fragment, GuestManager guestManager) {
        mContext    = fragment.getActivity();
        mGuestManager   = guestManager;

        mNotificationsController = new CollectionController.Builder<NotificationsController>(NotificationsController.class, "com.solrolia.carabao.controller.NotificationsController")
                .descriptor(new UserNotificationsDescriptor())
                .listener(this)
                .build(fragment);
        // Change callbacks that arrive before getView find no button yet, and configureView
        // ignores them.
        mNotificationsController.reload();
    }

    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_title_view_with_notifications, null, false);
            // ViewUtil posts this change to run after layout, giving the button 30 dp of extra
            // touch margin on each side.
            ViewUtil.enlargeHitArea(mView.findViewById(R.id.action_bar_notifications_button), 30f);
            // Injection must come before configureView, which reads notificationsButton.
            ButterKnife.inject(this, mView);

            configureView();
        }

        return mView;
    }

    private void configureView() {
        if (notificationsButton == null) return;

        long unreadCount = mNotificationsController.getUnreadCount();
        if (unreadCount > 0) {
            // Counts from 1 to 99 are shown as they are, and larger counts such as 150 show "99".
            notificationsButton.setText(unreadCount < 100 ? Long.toString(unreadCount) : "99");
            notificationsButton.setBackgroundResource(R.drawable.icon_notifications_unread);
        } else {
            notificationsButton.setText(null);
            notificationsButton.setBackgroundResource(R.drawable.icon_notifications_none);
        }
    }

    @OnClick(R.id.action_bar_notifications_button)
    public void onNotificationsClick() {
        IntentHelpers.startNotificationsActivity(mContext, mGuestManager);
    }

    @Override
    public void onCollectionReloaded(CollectionController collectionController) { }

    @Override
    public void onCollectionWillReload(CollectionController collectionController) { }

    @Override
    public void onCollectionDidChange(CollectionController collectionController) {
        configureView();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController collectionController) { }
}
