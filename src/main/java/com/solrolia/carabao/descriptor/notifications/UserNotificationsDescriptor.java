/*
 * Describes the user's notifications. It reads the stored notifications newest first, reports
 * which are unread and how many, and builds the notifications fetch job.
 */
package com.solrolia.carabao.descriptor.notifications;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchNotificationsJob;
import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.network.mapping.NotificationMapping;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class UserNotificationsDescriptor extends BaseDescriptor<CarabaoNotification> {

    public UserNotificationsDescriptor() {
        super("/notifications", new NotificationMapping());
    }

    @Override
    public List<CarabaoNotification> queryCollection(Realm realm) {
        // Id breaks ties between notifications created at the same time, highest id first.
        return realm.where(CarabaoNotification.class)
                .findAllSorted("createdAt", Sort.DESCENDING, "id", Sort.DESCENDING);
    }

    public List<CarabaoNotification> getUnread(Realm realm) {
        // Unread notifications are returned unsorted.
        return realm.where(CarabaoNotification.class)
                .equalTo("read", false)
                .findAll();
    }

    public long getUnreadCount(Realm realm) {
        // Counts in Realm without loading objects, so the number matches getUnread's size when
        // both run on the same data.
        return realm.where(CarabaoNotification.class)
                .equalTo("read", false)
                .count();
    }

    @Override
    public FetchCollectionJob<CarabaoNotification> buildFetchCollectionJob() {
        return new FetchNotificationsJob(this);
    }
}
