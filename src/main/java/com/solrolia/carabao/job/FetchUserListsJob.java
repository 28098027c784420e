/*
 * Fetches a user's lists and reconciles local storage with the result. Lists found by the
 * descriptor's query but missing from the response are deleted, and each returned list gets the
 * user's id. Both steps share one Realm transaction. They run only when the user exists locally
 * and the response is non-null, so a null response deletes nothing.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.lists.UserListsDescriptor;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchUserListsJob extends FetchCollectionJob<CarabaoList> {

    private final UserListsDescriptor mDescriptor;

    public FetchUserListsJob(UserListsDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("lists"), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        final Realm realm = getRealm();
        final User user = realm.where(User.class).equalTo("id", mDescriptor.getUserId())
                .findFirst();
        final List<CarabaoList> lists = getResponse();
        if (user != null && lists != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Removal runs before assignment and compares by id against the response, so
                    // every returned list survives the deletion step.
                    removeListsNotInResult(realm, user, lists);
                    assignListsToUser(realm, user, lists);
                }
            });
        }
    }

    private void assignListsToUser(Realm realm, User user, List<CarabaoList> lists) {
        for (CarabaoList list : lists) {
            list.setUserId(user.getId());
        }
    }

    private void removeListsNotInResult(Realm realm, User user, List<CarabaoList> lists) {
        Set<Long> listIds = new HashSet<>(lists.size());
        for (CarabaoList list : lists) listIds.add(list.getId());
        List<CarabaoList> existingLists = mDescriptor.queryCollection(realm);
        List<CarabaoList> toDelete = new ArrayList<>(lists.size());
        for (CarabaoList existingList : existingLists) {
            if (!listIds.contains(existingList.getId())) {
                toDelete.add(existingList);
            }
        }
        // Deletion goes through ModelUtil.deleteLists and is skipped when nothing is stale. An
        // empty response list deletes every list the descriptor's query finds.
        if (toDelete.size() > 0) ModelUtil.deleteLists(realm, toDelete);
    }

}
