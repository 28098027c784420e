/*
 * Notification list controller that maps each notification to the thing it points at and marks
 * notifications read through jobs. Unread queries go through the descriptor, which must be a
 * UserNotificationsDescriptor. With no descriptor, the unread list is empty and the count is zero.
 */
package com.solrolia.carabao.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.solrolia.carabao.descriptor.notifications.UserNotificationsDescriptor;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.ReadNotificationJob;
import com.solrolia.carabao.model.CarabaoNotification;

import java.util.Collections;
import java.util.List;

public class NotificationsController extends CollectionController<CarabaoNotification> {
    public interface ReadAllNotificationsCallback {
        void onReadAllNotifications();
    }

    public static final String TAG = NotificationsController.class.getName();

    /**
     * Checks the targets in a fixed order: review, then user, then place, then a non-empty target
     * URL parsed into a Uri. The first one present wins, so a notification with both a user and a
     * place returns the user. Returns null when none is present, and callers tell the results
     * apart by type.
     */
    public Object getAssociatedObject(int position) {
        CarabaoNotification notification = get(position);
        if (notification.getTargetReview() != null) {
            return notification.getTargetReview();
        }
        else if (notification.getTargetUser() != null) {
            return notification.getTargetUser();
        }
        else if (notification.getTargetPlace() != null) {
            return notification.getTargetPlace();
        }
        else if (!TextUtils.isEmpty(notification.getTargetUrl())) {
            return Uri.parse(notification.getTargetUrl());
        }
        return null;
    }

    private List<CarabaoNotification> getUnreadNotifications() {
        UserNotificationsDescriptor descriptor = (UserNotificationsDescriptor) getDescriptor();
        if (descriptor != null) {
            return descriptor.getUnread(getRealm());
        }
        return Collections.emptyList();
    }

    public long getUnreadCount() {
        UserNotificationsDescriptor descriptor = (UserNotificationsDescriptor) getDescriptor();
        if (descriptor != null) {
            return descriptor.getUnreadCount(getRealm());
        }
        return 0;
    }

    /**
     * An already-read notification queues no job.
     */
    public void readNotification(CarabaoNotification notification) {
        if (notification.isRead()) {
            return;
        }

        ReadNotificationJob job = new ReadNotificationJob(notification);
        JobProvider.getInstance().addJob(job);
    }

    public void readAllNotifications() {
        readAllNotifications(null);
    }

    /**
     * The callback, which may be null, runs on both paths. With nothing unread it runs
     * immediately. Otherwise a single job marks all unread notifications together, and the
     * callback runs whenever that job reports completion.
     */
    public void readAllNotifications(final ReadAllNotificationsCallback callback) {
        List<CarabaoNotification> notifications = getUnreadNotifications();
        if (notifications.size() == 0) {
            if (callback != null) {
                callback.onReadAllNotifications();
            }
            return;
        }

        ReadNotificationJob job = new ReadNotificationJob(notifications);
        job.setListener(new BaseJob.JobListener() {
            @Override
            public void onJobCompletion(BaseJob completedJob) {
                if (callback != null) {
                    callback.onReadAllNotifications();
                }
            }
        });
        JobProvider.getInstance().addJob(job);
    }
}
