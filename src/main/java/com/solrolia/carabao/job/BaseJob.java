/*
 * Common base for the app's queued jobs. Subclasses put their work in onExecute, and onRun wraps
 * it with a cancel check, error capture, a lazily opened Realm that is closed afterwards, and leak
 * watching. A shared static counter goes up when a job is added and down once when it finishes,
 * whether it completes, fails or is canceled. Each finish notifies the weakly held JobListener on
 * the main thread, and also the static lifecycle listener.
 */
package com.solrolia.carabao.job;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrolia.carabao.CarabaoApp;
import com.solrolia.carabao.util.BusProvider;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.squareup.leakcanary.RefWatcher;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseJob extends Job {
    /**
     * Counts jobs that have been added but not yet finished, across all BaseJob instances.
     */
    private static final AtomicInteger mCounter = new AtomicInteger(0);
    private static OnJobLifecycleListener mLifecycleListener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private WeakReference<JobListener> mListener;
    private volatile boolean mRunning = false;
    private volatile boolean mCanceled = false;
    /**
     * Guards onFinish so the counter drops only once, even if both cancel and onRun try to finish
     * the job.
     */
    private final AtomicBoolean mFinished = new AtomicBoolean(false);
    private Realm mRealm;
    private JobError mError = null;

    public BaseJob(Params params) {
        super(params);
    }

    @Deprecated
    public static synchronized void setJobLifecycleListener(OnJobLifecycleListener listener) {
        mLifecycleListener = listener;
    }

    public static synchronized AtomicInteger getJobCounter() {
        return mCounter;
    }

    public abstract void onExecute() throws Throwable;

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed job is never retried by the queue; the throwable is kept in mError instead.
        return false;
    }

    /**
     * Opens the default Realm on first use, on the calling thread; onRun closes and clears it at
     * the end, so callers must not keep it past the job.
     */
    public Realm getRealm() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }

        return mRealm;
    }

    public JobError getError() {
        return mError;
    }

    public Context getContext() {
        return CarabaoApp.getInstance();
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setListener(JobListener listener) {
        mListener = new WeakReference<>(listener);
    }

    protected synchronized void setError(JobError error) {
        mError = error;
    }

    void cancel() {
        // Thread id 1 is taken to be the main thread. Canceling a running job finishes it at once
        // through onCancel; a job that is not yet running is finished when onRun sees the flag.
        if (Thread.currentThread().getId() == 1) {
            throw new IllegalThreadStateException("BaseJob.cancel should not be called from the main thread.");
        }
        mCanceled = true;

        if (mRunning) {
            onCancel();
        }
    }

    protected void postEvent(Object o) {
        BusProvider.getInstance().postOnMain(o);
    }

    /**
     * Runs the job on the calling thread outside the queue; onAdded is called first so that the
     * finish in onRun balances the counter.
     */
    public void runSynchronously() {
        onAdded();
        safeRun(0);
    }

    @Override
    public void onAdded() {
        mCounter.incrementAndGet();
    }

    @Override
    public final void onRun() throws Throwable {
        // A job canceled before it starts finishes without calling onExecute.
        if (isCanceled()) {
            onCancel();
            return;
        }

        try {
            mRunning = true;
            onExecute();
        } catch (Throwable throwable) {
            // The error is stored before rethrowing so listeners can read it through getError when
            // they are notified.
            mError = new JobError(throwable);
            throw throwable;
        } finally {
            mRunning = false;
            // A job canceled mid-run may already have finished in cancel(); finishOnce keeps the
            // counter from dropping twice.
            finishOnce();
            if (mRealm != null) {
                mRealm.close();
                mRealm = null;
            }

            watchReferences();
        }
    }

    protected void onFinish() {
        mCounter.decrementAndGet();

        notifyListeners();
    }

    @Override
    protected void onCancel() {
        finishOnce();
    }

    private void finishOnce() {
        if (mFinished.compareAndSet(false, true)) {
            onFinish();
        }
    }

    private void notifyListeners() {
        if (mListener != null) {
            // The listener is held weakly and dereferenced on the main thread, so a listener that
            // has been collected is skipped rather than kept alive.
            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    JobListener listener = mListener.get();
                                    if (listener != null) {
                                        listener.onJobCompletion(BaseJob.this);
                                    }
                                }
                            }
                           );
        }
        if (mLifecycleListener != null) {
            mLifecycleListener.onJobFinished();
        }
    }

    private void watchReferences() {
        RefWatcher refWatcher = CarabaoApp.getRefWatcher();
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    public interface OnJobLifecycleListener {
        void onJobFinished();
    }

    public interface JobListener<T extends BaseJob> {
        void onJobCompletion(T completedJob);
    }
}
