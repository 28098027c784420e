/*
 * Shows notifications as list rows. Items come from a NotificationsController by position, and a
 * single shared NotificationDecorator is pointed at each notification in turn to produce the row's
 * text, date and avatar. Tapping a row marks the notification read and then opens whatever object
 * the controller associates with that position. Tapping the avatar goes from
 * ViewHolder.onAvatarClick into the base holder's onItemViewClick with the avatar id; the
 * section-level onItemViewClick here dispatches on that id and opens the sender's profile.
 */
package com.solrolia.carabao.section.notification;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.NotificationsController;
import com.solrolia.carabao.decorator.NotificationDecorator;
import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.UrlRouter;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.TextileView;

import java.util.Locale;

public class NotificationsSection extends Section<NotificationsSection.ViewHolder> {

    /**
     * getItemCount treats a null controller as zero rows, and the other methods read it unchecked,
     * so rows are only bound or clicked when it is set.
     */
    private final NotificationsController mController;
    /**
     * One decorator serves every row, so setModel must come before each getter call, and any value
     * read from it belongs to the last model set.
     */
    private final NotificationDecorator mDecorator;

    public NotificationsSection(Context context, NotificationsController controller,
            NotificationDecorator decorator) {
        super(context);
        mController = controller;
        mDecorator = decorator;
    }

    @Override
    public int getItemCount() {
        return (mController != null) ? mController.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false so that the list attaches the row itself.
        View itemView = inflater.inflate(R.layout.list_item_notification, parent, false);
        return new ViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int section) {
        CarabaoNotification notification = mController.get(position);

        // Must run first: without it every getter below would still read the previously bound
        // row's notification.
        mDecorator.setModel(notification);
        // The content description carries the notification id; for example, id 42 gives
        // "Notification 42".
        holder.itemView.setContentDescription(String.format("Notification %s",
                Long.toString(notification.getId())));

        holder.typeView.setText(mDecorator.getType());
        //noinspection ConstantConditions
        holder.typeView.setSelected(!mDecorator.isRead());

        holder.dateView.setText(mDecorator.getCreatedAt());
        holder.contentView.setTextile(mDecorator.getContent());

        // Notifications without a sender get the system avatar instead of a user picture.
        if (mDecorator.getFrom() != null) {
            //noinspection ConstantConditions
            holder.avatarView.setUser(mContext, mDecorator.getFrom());
        } else {
            holder.avatarView.setSystemAvatar();
        }
    }

    @Override
    public void onItemClick(ViewHolder holder, int position, int section) {
        // The notification is marked read before the associated screen is started.
        markNotificationAsRead(mController.get(position));
        viewAssociatedNotificationObject(mController.getAssociatedObject(position));
    }

    @Override
    public void onItemViewClick(ViewHolder holder, int position, int section, @IdRes int viewId) {
        CarabaoNotification notification = mController.get(position);
        // A position with no notification is ignored here, whereas onItemClick passes null on to
        // markNotificationAsRead, which skips it.
        if (notification == null) {
            return;
        }
        // Only the avatar id is handled; any other view id does nothing.
        switch (viewId) {
            case R.id.notification_avatar:
                onNotificationAvatarClick(notification);
                break;
        }
    }

    private void onNotificationAvatarClick(CarabaoNotification notification) {
        if (notification.getFrom() != null) {
            IntentHelpers.startUserActivity(mContext, notification.getFrom());
        }
    }

    private void markNotificationAsRead(CarabaoNotification notification) {
        // Only a present, unread notification reaches the controller and the analytics event.
        if (notification != null && !notification.isRead()) {
            mController.readNotification(notification);
            // Locale.US keeps the event name the same whatever the device locale is.
            Analytics.trackEvent(String.format(Locale.US, "User read '%s' notification",
                    notification.getType()));
        }
    }

    /**
     * Dispatches on the runtime type of the associated object; null or any unlisted type opens
     * nothing.
     */
    private void viewAssociatedNotificationObject(Object associatedObject) {
        if (associatedObject instanceof Review) {
            IntentHelpers.startReviewActivity(mContext, (Review) associatedObject);
        } else if (associatedObject instanceof User) {
            IntentHelpers.startUserActivity(mContext, (User) associatedObject);
        } else if (associatedObject instanceof Place) {
            IntentHelpers.startPlaceActivity(mContext, (Place) associatedObject);
        } else if (associatedObject instanceof Uri) {
            Uri uri = (Uri) associatedObject;
            // URIs in the app's own scheme are routed internally as host plus path, so query and
            // fragment are dropped. For example, host "place" with path "/12" opens the route
            // "place/12". Every other scheme opens in the website screen.
            if (mContext.getString(R.string.app_scheme).equals(uri.getScheme())) {
                UrlRouter.sharedRouter().open(mContext, uri.getHost() + uri.getPath());
            } else {
                IntentHelpers.startWebsiteActivity(mContext, uri);
            }
        }
    }

    static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.notification_avatar) AvatarImageView avatarView;
        @InjectView(R.id.notification_type) TextView typeView;
        @InjectView(R.id.notification_date) TextView dateView;
        @InjectView(R.id.notification_content) TextileView contentView;

        public ViewHolder(Section section, View itemMessage) {
            super(section, itemMessage);
        }

        @OnClick(R.id.notification_avatar)
        public void onAvatarClick() {
            // Forwards the avatar tap, tagged with its view id, to the base holder's
            // onItemViewClick.
            onItemViewClick(R.id.notification_avatar);
        }
    }
}
