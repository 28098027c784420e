/*
 * Fetches a user's badges with a GET built from the descriptor's resource path and object mapping.
 * Each returned badge is linked to the descriptor's user, and the badges are then appended to the
 * displayed badges. Results are appended whatever the offset, never replacing what is shown.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.BadgesDescriptor;
import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.List;

public class FetchUserBadgesJob extends FetchCollectionJob<Badge> {

    private final BadgesDescriptor mDescriptor;

    public FetchUserBadgesJob(BadgesDescriptor descriptor) {
        // Only Params go to the superclass; buildRequest supplies the path and mapping from the
        // descriptor kept in mDescriptor.
        super(new Params(Priority.UX));
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();
        List<Badge> badges = getResponse();
        if (badges != null) {
            assignBadgesToUser(badges);
            mDescriptor.appendDisplayedObjects(badges);
        }
    }

    @Override
    protected RestRequest<List<Badge>> buildRequest(RestClient client,
                                                    ObjectMapper<Badge> mapper) {
        return new RestRequest<>(client, RestRequest.Method.GET, mDescriptor.getResourcePath(), mapper,
                mDescriptor.getObjectMapping());
    }

    private void assignBadgesToUser(final List<Badge> badges) {
        Realm realm = getRealm();
        final User user = mDescriptor.getUser(realm);
        // With no locally stored user the badges keep their previous user fields, but onExecute
        // still appends them to the display.
        if (user == null) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Badge badge : badges) {
                    badge.setUserId(user.getId());
                    badge.setUser(user);
                }
            }
        });
    }

}
