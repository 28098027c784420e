/*
 * Prepares a notification for a list row: the sender and their avatar, the capitalized type, the
 * content, the read flag and a creation time relative to now.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserAvatar;
import com.solrolia.carabao.util.StringUtils;

public class NotificationDecorator extends BaseDecorator<CarabaoNotification> {
    public NotificationDecorator(Context context) {
        super(context);
    }

    public NotificationDecorator(Context context, CarabaoNotification notification) {
        super(context, notification);
    }

    public UserAvatar getUserAvatar() {
        User from = model.getFrom();
        // A notification with no sender gives no avatar, so the row must handle null.
        return from != null ? from.getAvatar() : null;
    }

    public String getType() {
        return StringUtils.capitalize(safeNull(model.getType()));
    }

    public String getCreatedAt() {
        // Passes the creation date as is to the base class's relative formatter.
        return relativeDateFormatter.getTimeIntervalFromDate(model.getCreatedAt());
    }

    public String getContent() {
        return safeNull(model.getContent());
    }

    public User getFrom() {
        return model.getFrom();
    }

    public boolean isRead() {
        return model.isRead();
    }
}
