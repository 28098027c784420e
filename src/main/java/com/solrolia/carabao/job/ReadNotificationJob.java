/*
 * Marks notifications as read locally at once, then tells the server with a PUT carrying their
 * ids. The constructors collect the ids into a set, so duplicates collapse, and an empty set makes
 * onExecute do nothing. The server reply decides the final state: success marks them read again,
 * failure marks them unread, and cancellation leaves the local read flags as they are.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.RealmCollections;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadNotificationJob extends BaseJob
        implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/notifications/read";

    private final Set<Long> mNotificationIds;

    public ReadNotificationJob(CarabaoNotification notification) {
        // Single-notification form, delegating to the list constructor.
        this(Collections.singletonList(notification));
    }

    public ReadNotificationJob(List<CarabaoNotification> notifications) {
        super(new Params(Priority.UX).groupBy("notification"));
        mNotificationIds = new HashSet<>(notifications.size());
        for (CarabaoNotification it : notifications) {
            mNotificationIds.add(it.getId());
        }
    }


    // Job logic ///////////////////////////////////////////////////////////////

    @Override
    public void onExecute() throws Throwable {
        if (mNotificationIds.size() == 0)
            return;

        markNotificationsAsRead(getRealm(), true);
        postNotifications();
    }

    /**
     * Looks up the stored notifications by id inside the transaction and sets the flag on each
     * entry of a list copied from the results; ids with no stored notification are skipped.
     */
    private void markNotificationsAsRead(Realm realm, final boolean read) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<CarabaoNotification> results = 
                        RealmCollections.queryWhereIdIn(realm, CarabaoNotification.class, mNotificationIds).findAll();
                List<CarabaoNotification> copiedNotifications = RealmCollections.copy(results);
                for (CarabaoNotification notification : copiedNotifications) {
                    notification.setRead(read);
                }
            }
        });
    }

    private void postNotifications() {
        RestRequest request = new RestRequest<>(RestClient.getInstance(),
                                                            RestRequest.Method.PUT, RESOURCE_PATH);
        // Sends the whole id set under id; e.g. ids 3 and 8 give id [3, 8].
        request.setBodyParameter("id", mNotificationIds);
        request.setCompletionListener(this);
        request.execute();
    }


    // Request Callback ////////////////////////////////////////////////////////

    @Override
    public void onRequestSuccess(Request request, Response response) {
        markNotificationsAsRead(getRealm(), true);
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Reverts the optimistic read flag so the notifications show as unread again.
        markNotificationsAsRead(getRealm(), false);
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // Nothing needed.
    }

}
