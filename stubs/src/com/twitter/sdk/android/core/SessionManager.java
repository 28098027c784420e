// Stand-in for Twitter Kit's SessionManager: holds the active session in memory (null until set).
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private volatile T mActiveSession;

    public T getActiveSession() {
        return mActiveSession;
    }

    public void setActiveSession(T session) {
        mActiveSession = session;
    }

    public void clearActiveSession() {
        mActiveSession = null;
    }
}
