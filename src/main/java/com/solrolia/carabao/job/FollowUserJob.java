/*
 * Follows or unfollows one user, or follows several at once, on behalf of a local user, then
 * updates the stored counts once the server answers. The constructor picks the action and the set
 * of target ids, leaving out the acting user's own id. onExecute loads those targets from Realm,
 * builds the matching POST or DELETE request and registers the job as its completion listener.
 * Success, or a validation error keyed on source_id, adjusts the local counters and source flags
 * in one transaction and posts a CompletedEvent. Other failures and cancellation post an
 * unsuccessful event without touching Realm.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;

import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.RealmCollections;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FollowUserJob extends BaseJob
        implements RestRequest.OnRequestCompletionListener {

    /**
     * Path templates take the target user id through String.format with Locale.US, so the digits
     * are never localized; e.g. id 42 gives /users/42/follow.
     */
    private static final String FOLLOW_PATH = "/users/%d/follow";
    private static final String UNFOLLOW_PATH = "/users/%d/unfollow";
    private static final String CONNECTIONS_PATH = "/connections";

    public enum Action {
        FOLLOW,
        UNFOLLOW,
        FOLLOW_ALL
    }

    /**
     * Id of the acting user, whose number of sources changes on success.
     */
    private final long mUserId;
    /**
     * Target ids with the acting user's own id removed; when empty, onExecute returns without
     * sending any request.
     */
    private final Set<Long> mSourceIds;
    private final Action mAction;
    /**
     * Optional extra analytics event name, sent only after a successful single FOLLOW.
     */
    private String mFollowAnalyticsEvent;

    public static final class CompletedEvent {
        public Set<Long> sourceIds;
        public boolean successful;

        CompletedEvent(Set<Long> sourceIds, boolean successful) {
            this.sourceIds = sourceIds;
            this.successful = successful;
        }
    }

    /**
     * Toggles the relation: a source already marked as followed is unfollowed, otherwise it is
     * followed. Passing the acting user as the source yields an empty id set, so the job does
     * nothing.
     */
    public FollowUserJob(User who, User source) {
        super(new Params(Priority.UX).groupBy("follow"));
        mUserId = who.getId();
        mAction = !source.isSource() ? Action.FOLLOW : Action.UNFOLLOW;

        if (source.getId() != mUserId) {
            mSourceIds = Collections.singleton(source.getId());
        } else {
            mSourceIds = Collections.emptySet();
        }
    }

    /**
     * Always FOLLOW_ALL; duplicate ids collapse in the set and the acting user's own id is
     * skipped.
     */
    public FollowUserJob(User who , List<User> sources) {
        super(new Params(Priority.UX).groupBy("follow"));
        mUserId = who.getId();
        mSourceIds = new HashSet<>(sources.size());
        mAction = Action.FOLLOW_ALL;

        for (User source : sources) {
            if (source.getId() != mUserId) {
                mSourceIds.add(source.getId());
            }
        }
    }

    /**
     * FOLLOW and UNFOLLOW take the single id from the set, which onExecute has already checked is
     * non-empty. FOLLOW_ALL with exactly one stored source falls back to the single follow path;
     * otherwise all ids go to /connections in one request.
     */
    private RestRequest<User> getRequest(List<User> sources) {
        switch (mAction) {
            case FOLLOW:
                return getFollowRequest(mSourceIds.iterator().next());
            case UNFOLLOW:
                return getUnfollowRequest(mSourceIds.iterator().next());
            case FOLLOW_ALL:
                return sources.size() == 1 ? getFollowRequest(sources.get(0).getId())
                                           : getFollowAllRequest(sources);
            default:
                throw new IllegalStateException("Unknown action for follow user.");
        }
    }

    /**
     * Change applied to each target's follower count on success: +1 for both follow actions, -1
     * for unfollow.
     */
    private int getCountModifier() {
        switch (mAction) {
            case FOLLOW:
                return +1;
            case UNFOLLOW:
                return -1;
            case FOLLOW_ALL:
                return +1;
            default:
                throw new IllegalStateException("Unknown action for follow user.");
        }
    }

    private RestRequest<User> getFollowRequest(long sourceId) {
        String path = String.format(Locale.US, FOLLOW_PATH, sourceId);
        return new RestRequest<>(RestClient.getInstance(),
                                            RestRequest.Method.POST, path);
    }

    private RestRequest<User> getUnfollowRequest(long sourceId) {
        String path = String.format(Locale.US, UNFOLLOW_PATH, sourceId);
        return new RestRequest<>(RestClient.getInstance(),
                                            RestRequest.Method.DELETE, path);
    }

    /**
     * Sends every id as a list under source_id; e.g. sources 7 and 9 give source_id [7, 9].
     */
    private RestRequest<User> getFollowAllRequest(List<User> sources) {
        RestRequest<User> request = new RestRequest<>(RestClient.getInstance(),
                                            RestRequest.Method.POST, CONNECTIONS_PATH);
        List<Long> ids = new ArrayList<>(sources.size());
        for (User source : sources) {
            ids.add(source.getId());
        }
        request.setBodyParameter("source_id", ids);
        return request;
    }

    public void setFollowAnalyticsEvent(String event) {
        mFollowAnalyticsEvent = event;
    }

    private User lookupUser(Realm realm, long id) {
        return realm.where(User.class).equalTo("id", id).findFirst();
    }

    /**
     * Results are copied into a plain list. Ids with no stored User are absent from it, so
     * FOLLOW_ALL neither sends nor updates them.
     */
    private List<User> getSources(Realm realm) {
        RealmResults<User> results = RealmCollections.queryWhereIdIn(realm, User.class, mSourceIds)
                                                     .findAll();
        List<User> sources = new ArrayList<>(results.size());
        for (User source : results) {
            sources.add(source);
        }
        return sources;
    }


    // Job logic ///////////////////////////////////////////////////////////////

    @Override
    public void onExecute() throws Throwable {
        // Nothing to do when the only target was the acting user; no event is posted in that case.
        if (mSourceIds.size() == 0)
            return;

        Realm realm = getRealm();
        RestRequest<User> request = getRequest(getSources(realm));
        request.setCompletionListener(this);
        request.execute();
    }

    @Override
    public void onRequestSuccess(Request request, final Response response) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Modify local user.
                User user = lookupUser(realm, mUserId);
                List<User> sources = getSources(realm);
                int countModifier = getCountModifier();
                // The acting user's source count grows by the number of stored targets for
                // FOLLOW_ALL, or by the modifier otherwise; e.g. following 3 stored users adds 3,
                // and an unfollow subtracts 1.
                user.setNumberOfSources(user.getNumberOfSources()
                        + (mAction == Action.FOLLOW_ALL ? sources.size() : countModifier));

                // Update each different persisted User
                for (User it : sources) {
                    it.setNumberOfFollowers(it.getNumberOfFollowers() + countModifier);
                    // Both follow actions mark each target as followed; unfollow clears the flag.
                    it.setSource(mAction.equals(Action.FOLLOW) || mAction.equals(Action.FOLLOW_ALL));
                }
            }
        });

        // Posted after the transaction has committed, so listeners that read Realm see the new
        // counts.
        postEvent(new CompletedEvent(mSourceIds, true));
        trackSuccessfulAnalyticsEvent();
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // A validation error keyed on source_id is handled as success, so local state is updated
        // as if the server had accepted the request; any other failure leaves Realm unchanged.
        if (error.getKind() == RestError.Kind.VALIDATION) {
            if (error.getValidationErrors().containsKey("source_id")) {
                onRequestSuccess(request, null);
                return;
            }
            postEvent(new CompletedEvent(mSourceIds, false));
        } else {
            postEvent(new CompletedEvent(mSourceIds, false));
        }
        // Reached only on real failures; the validation path that counts as success returns before
        // this line.
        Analytics.trackEvent("User failed to follow/unfollow user");
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        postEvent(new CompletedEvent(mSourceIds, false));
    }

    /**
     * FOLLOW_ALL records no analytics event here, and the extra event is sent only for FOLLOW.
     */
    private void trackSuccessfulAnalyticsEvent() {
        switch (mAction) {
            case FOLLOW:
                Analytics.trackEvent("User followed another user");
                if (mFollowAnalyticsEvent != null) {
                    Analytics.trackEvent(mFollowAnalyticsEvent);
                }
                break;
            case UNFOLLOW:
                Analytics.trackEvent("User unfollowed another user");
                break;
        }
    }

}
