/*
 * Creates a custom list for a user, first in the local Realm and then on the server. The list is
 * stored at the position after the user's current highest one, and its name is then POSTed to
 * /lists. On success a CompletedEvent with true is posted. On failure or cancellation the local
 * list is removed again and a CompletedEvent with false is posted. The UUID is chosen in the
 * constructor, so a caller can read getListUuid before queueing the job and match it to the event.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ListMapping;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.validator.list.ListNameValidator;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CreateListJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    private static final String RESOURCE_PATH = "/lists";

    /**
     * Used twice with the same input: isValid checks the result's valid flag, and onExecute stores
     * the result's output as the list name.
     */
    private final ListNameValidator mValidator = new ListNameValidator();
    private final long mUserId;
    private final String mName;
    private final String mListUuid;

    private CarabaoList mList;

    public CreateListJob(User user, String name) {
        // Sharing the "list" group with DeleteListJob tells the job queue to run these list jobs
        // one after another.
        super(new Params(Priority.UX).groupBy("list"));

        mUserId = user.getId();
        mName = name;
        // Generated here rather than in onExecute, so getListUuid and both CompletedEvent outcomes
        // report the same value before and after the job runs.
        mListUuid = UUID.randomUUID().toString();
    }

    public boolean isValid() {
        return mValidator.validateValue(mName).valid;
    }

    public String getListUuid() {
        return mListUuid;
    }

    @Override
    public void onExecute() throws Throwable {
        // An invalid name returns without creating anything or posting any CompletedEvent, so a
        // listener waiting on the UUID hears nothing.
        if (!isValid()) return;

        Realm realm = getRealm();
        // The stored name is the validator's output, not mName as passed in.
        String name = mValidator.validateValue(mName).output.toString();

        mList = createList(realm, name);
        postList(realm, mList);
    }

    private CarabaoList createList(@NonNull Realm realm, @NonNull String name) {
        try {
            realm.beginTransaction();

            // Takes the highest position among this user's lists only; it is null when the user
            // has none.
            final Number position = realm.where(CarabaoList.class)
                    .equalTo("userId", mUserId)
                    .max("position");

            final CarabaoList list = realm.createObject(CarabaoList.class);
            list.setUuid(mListUuid);
            list.setName(name);
            list.setCustom(true);
            list.setUserId(mUserId);
            // For example, a maximum position of 4 gives 5, and no existing lists gives 0.
            list.setPosition(position != null ? position.intValue() + 1 : 0);

            realm.commitTransaction();
            return list;
        } catch (Exception e) {
            // Cancels the open transaction before rethrowing, so the Realm is not left inside a
            // half-done write.
            if (realm != null) realm.cancelTransaction();
            throw e;
        }
    }

    private void postList(@NonNull Realm realm, @NonNull CarabaoList list) {
        final Map listMap = new HashMap<>();
        listMap.put("name", list.getName());

        // The response is handled by an ObjectMapper built on this Realm and the already saved
        // local list, together with ListMapping.
        final RestRequest request = new RestRequest<>(
                RestClient.getInstance(),
                RestRequest.Method.POST,
                RESOURCE_PATH,
                new ObjectMapper<>(realm, list, null),
                new ListMapping()
        );
        // Only the name is sent, nested as {"list": {"name": ...}}.
        request.setBodyParameter("list", listMap);
        request.setCompletionListener(this);
        request.execute();
    }

    private void rollback() {
        // Runs in its own transaction. mList is null if creation never finished, and then nothing
        // is removed.
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (mList != null) {
                    mList.removeFromRealm();
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User created list");
        postEvent(new CompletedEvent(mListUuid, true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        rollback();
        postEvent(new CompletedEvent(mListUuid, false));
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        // A canceled request is handled like a failure with no error, so the local list is rolled
        // back and the event reports false.
        onRequestFailure(request, null);
    }

    // Exposed events

    public static final class CompletedEvent {
        public final String listUuid;
        public final boolean successful;

        CompletedEvent(String listUuid, boolean successful) {
            this.listUuid = listUuid;
            this.successful = successful;
        }
    }
}
