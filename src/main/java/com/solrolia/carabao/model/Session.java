/*
 * Manages the signed-in user's session. It caches an auth token and user id through KeychainHelper
 * and moves through the states CREATED, CREATED_TOKEN_LOADED, OPEN and CLOSED. A process-wide
 * active session is shared with RestClient. A new Session reads the cache. open() requires the
 * cached state, marks the session OPEN, registers it as active, makes sure a local User row
 * exists, and posts SessionOpenedEvent. closeAndClearTokenInformation wipes the token, clears the
 * active session and the cache, and posts SessionClosedEvent only if the session was open.
 */
package com.solrolia.carabao.model;

import android.os.Handler;
import android.os.Looper;

import com.solrolia.carabao.job.FetchUserJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.KeychainHelper;

import io.realm.Realm;

import timber.log.Timber;

public class Session {
    public enum State {
        CREATED,
        CREATED_TOKEN_LOADED,
        OPEN,
        CLOSED
    }

    public interface OpenSessionCompletionHandler {
        void onSessionOpened(Session session, State state, Object error);
    }

    private static final long NO_USER_ID = 0;
    private static final String TOKEN_KEY = "com.solrolia.carabao.session.auth_token";
    private static final String USER_ID_KEY = "com.solrolia.carabao.session.user_id";

    private String mAuthenticationToken;
    private long mUserId;

    private State mState;
    private static Session mActiveSession;

    /**
     * The session is built from the user, then saved, opened and reported on the main thread. This
     * runs inline when already on that thread and is posted otherwise, so the handler then fires
     * later. open() throws for a null or legacy guest token, and nothing here catches that.
     */
    public static void openActiveSessionForUser(final User user, final OpenSessionCompletionHandler handler) {
        final Session activeSession = new Session();
        activeSession.mUserId = user.getId();
        activeSession.mAuthenticationToken = user.getAuthenticationToken();
        activeSession.mState = State.CREATED_TOKEN_LOADED;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                activeSession.saveToCache();
                activeSession.open();
                if (handler != null) {
                    handler.onSessionOpened(activeSession, activeSession.mState, null);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    /**
     * Lazily creates a session from whatever is cached when none is set, including after
     * setActiveSession(null); synchronized so two threads cannot create two sessions.
     */
    public synchronized static Session getActiveSession() {
        if (mActiveSession == null) {
            mActiveSession = new Session();
        }
        return mActiveSession;
    }

    public synchronized static void setActiveSession(Session session) {
        mActiveSession = session;
    }

    public Session() {
        loadFromCache();
    }

    protected void loadFromCache() {
        String token = KeychainHelper.getPassword(TOKEN_KEY);
        String userIdString = KeychainHelper.getPassword(USER_ID_KEY);
        long userId = NO_USER_ID;
        if (userIdString != null) {
            try {
                userId = Long.parseLong(userIdString);
            } catch (Exception exception) {
                Timber.e(exception, "Unable to read user id: %s", userIdString);
            }
        }
        // Falls back to NO_USER_ID when the stored id is missing, unparseable or zero; the state
        // depends only on whether a token was found.
        mUserId = userIdString != null && userId != NO_USER_ID ? userId : NO_USER_ID;
        mAuthenticationToken = token;
        mState = mAuthenticationToken != null ? State.CREATED_TOKEN_LOADED : State.CREATED;
    }

    public boolean isOpen() {
        return mState == State.OPEN;
    }

    public boolean isClosed() {
        return mState == State.CLOSED;
    }

    /**
     * Counts as cached only with a loaded token that is neither null nor the fixed legacy guest
     * token.
     */
    public boolean isCached() {
        return mState == State.CREATED_TOKEN_LOADED && !isLegacyTemporaryGuest();
    }

    private boolean isLegacyTemporaryGuest() {
        if (mAuthenticationToken == null || "android-guest-token".equals(mAuthenticationToken))
            return true;
        return false;
    }

    public User getUser() {
        return getUser(DatabaseContext.getDefaultRealm());
    }

    public User getUser(Realm realm) {
        return realm.where(User.class).equalTo("id", mUserId).findFirst();
    }

    /**
     * When no User row with this id exists, a minimal one holding only id and token is written,
     * and a FetchUserJob for this id is queued.
     */
    private void initializeCurrentUser() {
        if (lookupUser(mUserId) == null) {
            createUserWithAuthenticationToken(mAuthenticationToken, mUserId);
            JobProvider.getInstance().addJob(new FetchUserJob(mUserId));
        }
    }

    private User lookupUser(long userId) {
        return DatabaseContext.getDefaultRealm().where(User.class).equalTo("id", userId).findFirst();
    }

    private User createUserWithAuthenticationToken(String authenticationToken, long userId) {
        User user = null;
        Realm realm = DatabaseContext.getDefaultRealm();
        // Any failure cancels the transaction and returns null; initializeCurrentUser ignores the
        // return value.
        try {
            realm.beginTransaction();

            user = realm.createObject(User.class);
            user.setId(userId);
            user.setAuthenticationToken(authenticationToken);

            realm.commitTransaction();
        } catch (Exception exception) {
            Timber.e(exception, "Unable to create user for session.");
            realm.cancelTransaction();

            user = null;
        }
        return user;
    }

    public String getAuthenticationToken() {
        return mAuthenticationToken;
    }

    /**
     * The state and active-session registration come before the User row and the event, so
     * listeners see an already-open session.
     */
    public void open() {
        if (!isCached())
            throw new IllegalStateException("Expected session to be cached before opening.");

        mState = State.OPEN;
        setActiveSession(this);
        RestClient.getInstance().setActiveSession(this);
        initializeCurrentUser();

        BusProvider.getInstance().postOnMain(new SessionOpenedEvent(this));
    }

    public void close() {
        // Persists the current token and id first; with a null token this removes both cache
        // entries instead.
        saveToCache();
        mState = State.CLOSED;
    }

    public void closeAndClearTokenInformation() {
        // Captured before close() changes the state, so the closed event goes out only for a
        // session that was open.
        boolean isOpen = isOpen();
        mAuthenticationToken = null;
        mUserId = NO_USER_ID;
        setActiveSession(null);
        RestClient.getInstance().setActiveSession(null);
        close();
        if (isOpen) {
            BusProvider.getInstance().postOnMain(new SessionClosedEvent());
        }
    }

    private void saveToCache() {
        String token;
        String userId;
        if (mAuthenticationToken != null) {
            token = mAuthenticationToken;
            userId = Long.toString(mUserId);
            KeychainHelper.setPassword(TOKEN_KEY, token);
            KeychainHelper.setPassword(USER_ID_KEY, userId);
        } else {
            KeychainHelper.removePassword(TOKEN_KEY);
            KeychainHelper.removePassword(USER_ID_KEY);
        }
    }

    public static final class SessionOpenedEvent {
        public final Session session;

        public SessionOpenedEvent(Session session) {
            this.session = session;
        }
    }

    public static final class SessionClosedEvent {

    }
}
