/*
 * Calls a Ticker's onTick on the main thread once a second, starting at once, while holding the
 * ticker only through a weak reference. A background Timer runs the task, which posts to a
 * main-looper Handler. Once the ticker has been garbage-collected, the task cancels the timer
 * itself.
 */
package com.solrolia.carabao.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class WeakCountDownTimer {

    public interface Ticker {
        void onTick();
    }

    private final WeakReference<Ticker> mTicker;
    private final Handler mHandler;

    private Timer mTimer;

    public WeakCountDownTimer(Ticker ticker) {
        mHandler    = new Handler(Looper.getMainLooper());
        mTicker = new WeakReference<>(ticker);
    }

    public void start() {
        // Cancelling first means a restart does not leave the previous schedule running.
        cancel();

        mTimer      = new Timer();
        mTimer.scheduleAtFixedRate(new Task(), 0, 1000);
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    class Task extends TimerTask {
        @Override
        public void run() {
            final Ticker ticker = mTicker.get();

            if (ticker != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ticker.onTick();
                    }
                });
            } else {
                // Ticker was collected: stop the whole timer
                WeakCountDownTimer.this.cancel();
            }
        }
    }
}
