/*
 * Fetches the users that can be mentioned from /mentionable, but only for a signed-in, non-guest
 * user. It retries up to three times. Each attempt runs FetchCollectionJob's onExecute with the
 * request from buildRequest, which sends the last successful seed time as If-Modified-Since when
 * one is stored. The current time is recorded only after an attempt ends with no exception and
 * getError() null.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.UserMapping;
import com.solrolia.carabao.util.SeedHelper;
import com.path.android.jobqueue.Params;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class SeedMentionableUsersJob extends FetchCollectionJob<User> {
    private static final String RESOURCE_PATH = "/mentionable";
    private static final int MAX_ATTEMPTS = 3;

    public SeedMentionableUsersJob() {
        super(new Params(Priority.PREFETCH).requireNetwork().groupBy("seed_job"));
    }

    @Override
    public void onExecute() throws Throwable {
        // Only seed when a non-guest user is signed in
        User user = User.getCurrentUser(getRealm());
        if (user == null || user.isGuest()) {
            return;
        }
        // run inside a loop to ensure we continue trying on failure
        boolean result = false;
        // Stops at the first attempt with no exception and no error. Example: attempt 0 throws,
        // attempt 1 reports an error and attempt 2 succeeds, so result is true after the third
        // pass. If all three fail, nothing is recorded and no exception leaves the job.
        for (int i = 0; !result && i < MAX_ATTEMPTS; i++) {
            try {
                super.onExecute();
                result = getError() == null;
            } catch (Throwable e) {
                // i is zero-based, so the first failure logs Attempts: 0; attempts that end with
                // an error but no exception are not logged.
                Timber.e(e, "Couldn't seed mentionable users. Attempts: %d", i);
            }
        }

        if (result) {
            List<User> users = getResponse();
            SeedHelper.putMentionableUsersLastSeededAt(new Date());
            // A successful attempt may still give a null list, which is logged as 0 users.
            Timber.i("Successfully seeded %d new mentionable users.",
                    users != null ? users.size() : 0);
        }
    }

    @Override
    protected RestRequest<List<User>> buildRequest(RestClient client, ObjectMapper<User> mapper) {
        Date lastSeededAt = SeedHelper.getMentionableUsersLastSeededAt();
        RestRequest<List<User>> request = new RestRequest<>(client, RestRequest.Method.GET,
                RESOURCE_PATH, mapper, new UserMapping());
        if (lastSeededAt != null) {
            request.addHeader("If-Modified-Since", RestRequest.getRFC1123Formatter()
                    .print(lastSeededAt.getTime()));
        }
        return request;
    }
}
