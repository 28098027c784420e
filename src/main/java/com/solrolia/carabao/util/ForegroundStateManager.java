/*
 * Tracks whether the app has a visible activity by holding a weak reference to the activity last
 * reported visible. Activities report through onActivityVisible and onActivityNotVisible, and each
 * real change of state goes through a main-looper handler that posts a ForegroundStateChangeEvent
 * on the bus. Entering the foreground is delivered at once, leaving it only after a 15 second
 * delay, and any change that arrives while a delivery is pending cancels it. A quick hop between
 * activities therefore produces no event. One shared instance is created through a holder class.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ForegroundStateManager {
    /**
     * Delay before a move to the background is announced, giving another activity time to become
     * visible and cancel it.
     */
    private static final long APP_CLOSED_VALIDATION_TIME_IN_MS = 15000L;
    private static final int MESSAGE_NOTIFY_LISTENER = 1;
    /**
     * Weak, so a destroyed activity is not kept alive; a cleared referent counts as not in the
     * foreground.
     */
    private Reference<Activity> mForegroundActivity;
    private ForegroundState mForegroundState = ForegroundState.NOT_IN_FOREGROUND;
    private final NotifyListenersHandler mHandler = new NotifyListenersHandler(Looper.getMainLooper());

    private class NotifyListenersHandler extends Handler {
        private NotifyListenersHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reads the state at delivery time, not the state at the moment the message was scheduled.
         */
        public void handleMessage(Message message) {
            if (message.what != ForegroundStateManager.MESSAGE_NOTIFY_LISTENER) {
                super.handleMessage(message);
                return;
            }
            Timber.v("App just changed foreground state to: %s", new Object[]{ForegroundStateManager.this.mForegroundState});
            ForegroundStateManager.this.notifyListeners(ForegroundStateManager.this.mForegroundState);
        }
    }

    public enum ForegroundState {
        IN_FOREGROUND,
        NOT_IN_FOREGROUND
    }

    public static final class ForegroundStateChangeEvent {
        public final ForegroundState state;

        public ForegroundStateChangeEvent(ForegroundState state) {
            this.state = state;
        }
    }

    /**
     * Holder idiom: the instance is built lazily the first time getInstance touches this class,
     * and class loading makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        public static final ForegroundStateManager INSTANCE;

        private SingletonHolder() {
        }

        static {
            INSTANCE = new ForegroundStateManager();
        }
    }

    public static ForegroundStateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ForegroundStateManager() {
    }

    public void onActivityVisible(Activity activity) {
        // A newly visible activity always replaces the previous one as the recorded foreground
        // activity.
        if (this.mForegroundActivity != null) {
            this.mForegroundActivity.clear();
        }
        this.mForegroundActivity = new WeakReference<>(activity);
        determineAppForegroundState();
    }

    public void onActivityNotVisible(Activity activity) {
        if (this.mForegroundActivity != null) {
            Activity foregroundActivity = this.mForegroundActivity.get();
            // Only the recorded activity can clear the record; if B became visible before A
            // reports not visible, A's call leaves B recorded and the app stays in the foreground.
            if (activity == foregroundActivity) {
                this.mForegroundActivity.clear();
                this.mForegroundActivity = null;
            }
        }
        determineAppForegroundState();
    }

    public boolean isAppInForeground() {
        return this.mForegroundState == ForegroundState.IN_FOREGROUND;
    }

    private void determineAppForegroundState() {
        boolean newState;
        ForegroundState oldState = this.mForegroundState;
        if (this.mForegroundActivity == null || this.mForegroundActivity.get() == null) {
            newState = false;
        } else {
            newState = true;
        }
        this.mForegroundState = newState ? ForegroundState.IN_FOREGROUND : ForegroundState.NOT_IN_FOREGROUND;
        // Repeated reports that leave the state unchanged schedule nothing.
        if (this.mForegroundState != oldState) {
            validateThenNotifyListeners();
        }
    }

    private void notifyListeners(ForegroundState state) {
        Timber.d("Notifying subscribers that app just entered state: %s", new Object[]{state});
        BusProvider.getInstance().post(new ForegroundStateChangeEvent(state));
    }

    // A pending notification means the state flipped back before it was delivered, so both changes cancel out.
    private void validateThenNotifyListeners() {
        if (this.mHandler.hasMessages(MESSAGE_NOTIFY_LISTENER)) {
            Timber.v("Validation failed: Throwing out app foreground state change notification", new Object[0]);
            this.mHandler.removeMessages(MESSAGE_NOTIFY_LISTENER);
        } else if (this.mForegroundState == ForegroundState.IN_FOREGROUND) {
            this.mHandler.sendEmptyMessage(MESSAGE_NOTIFY_LISTENER);
        } else {
            // Example: leaving at t=0 schedules delivery at t=15s; becoming visible at t=5s finds
            // that message pending and removes it, so neither change is posted.
            this.mHandler.sendEmptyMessageDelayed(MESSAGE_NOTIFY_LISTENER, APP_CLOSED_VALIDATION_TIME_IN_MS);
        }
    }
}
