/*
 * Fetches a page of the user's notifications and, on the first page, removes stored notifications
 * the server no longer returns. The difference is taken outside a transaction by copying every
 * stored notification and then dropping each returned one from the copy. Only the remaining
 * notifications are deleted, inside a single transaction. Later pages skip pruning, because the
 * check runs only when the offset is 0.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.notifications.UserNotificationsDescriptor;
import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.util.RealmCollections;
import com.path.android.jobqueue.Params;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class FetchNotificationsJob extends FetchCollectionJob<CarabaoNotification> {
    public FetchNotificationsJob(UserNotificationsDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("notifications"), descriptor);
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();

        Realm realm = getRealm();
        List<CarabaoNotification> response = getResponse();
        if (response != null) {
            if (mDescriptor.getOffset() == 0) deleteNotificationsNotInResult(realm, response);
        }
    }

    private void deleteNotificationsNotInResult(Realm realm, List<CarabaoNotification> response) {
        // Compute the difference
        RealmResults<CarabaoNotification> notifications = realm.where(CarabaoNotification.class).findAll();
        // The results are copied into a separate list so that removing entries does not change the
        // Realm query results.
        final List<CarabaoNotification> missingNotifications = RealmCollections.copy(notifications);
        for (CarabaoNotification notification : response) {
            // Removal depends on how the notification model defines equality; a returned
            // notification that does not match a stored one leaves that stored one in the list to
            // delete.
            missingNotifications.remove(notification);
        }

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (CarabaoNotification notification : missingNotifications) {
                    notification.removeFromRealm();
                }
            }
        });
    }
}
