/*
 * Base for controllers that hold one realm object by id, keep it current, and report reloads,
 * changes and deletion to a listener. The object is looked up in the controller's own
 * DatabaseContext, whose change events lead to onChange. onChange re-queries by mObjectId and
 * notifies the listener on the main thread. Subclasses supply the fetch job: reload queues it, and
 * job completions clear the loading state. onDestroy cancels loading, detaches, and closes the
 * database context, after which getDatabaseContext returns null.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

import java.util.HashSet;
import java.util.Set;

public abstract class ObjectController<T extends RealmObject> implements ControllerFragment.Controller, BaseJob.JobListener<FetchObjectJob<T>>, RealmChangeListener {
    public interface ObjectControllerListener {
        void onObjectReloaded(ObjectController controller);
        void onObjectDeleted(ObjectController controller);
        void onObjectDidCancelLoad(ObjectController controller);
        void onObjectChanged(ObjectController controller);
    }

    private JobProvider mJobProvider;
    /**
     * Bound to the main looper so that change events raised on other threads reach the listener on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mCancelsOnPause = true;
    private boolean mLoading;
    /**
     * Fetch jobs still outstanding. Loading stays true while any remain.
     */
    private final Set<FetchObjectJob<T>> mFetchJobs = new HashSet<>();

    private ObjectControllerListener mListener;
    private T mObject;
    /**
     * Recorded by setObjectFromId and used by refreshObject to query the object again.
     */
    protected long mObjectId;
    private final Class<T> mObjectClass;

    private DatabaseContext mDatabaseContext;

    public ObjectController(Class<T> objectClass) {
        super();
        mObjectClass = objectClass;
        mJobProvider = JobProvider.getInstance();

        mDatabaseContext = new DatabaseContext();
        mDatabaseContext.addChangeListener(this);
    }

    @Override
    public void onAttach(ControllerFragment fragment, Activity activity) {

    }

    @Override
    public void onPause(ControllerFragment fragment) {
        if (isLoading() && mCancelsOnPause) {
            cancelLoading();
        }
    }

    @Override
    public void onDetach(ControllerFragment fragment) {
        mListener = null;
    }

    @Override
    public void onDestroy(ControllerFragment fragment) {
        if (isLoading()) {
            cancelLoading();
        }
        onDetach(fragment);

        mDatabaseContext.removeChangeListener(this);
        mDatabaseContext.close();
        mDatabaseContext = null;
    }

    public void setCancelsOnPause(boolean cancelsOnPause) {
        mCancelsOnPause = cancelsOnPause;
    }

    /**
     * Looks the object up by id. If it is absent, the object comes from ModelUtil's
     * lookup-or-initialize helper, so the current object is set before any fetch completes.
     */
    public void setObjectFromId(long id) {
        mObjectId = id;

        T realmObject = findObject(id);
        if (realmObject == null) {
            realmObject = initializeCachedObject(id);
        }
        setObject(realmObject);
    }

    protected T findObject(long id) {
        return getDatabaseContext().getRealm().where(mObjectClass).equalTo("id", Long.valueOf(id)).findFirst();
    }

    protected T initializeCachedObject(long id) {
        return ModelUtil.lookupOrInitializeCachedObject(getDatabaseContext().getRealm(), mObjectClass, id);
    }

    public void setListener(ObjectControllerListener listener) {
        mListener = listener;
    }

    public T getObject() {
        return mObject;
    }

    public void setObject(T object) {
        mObject = object;
    }

    public DatabaseContext getDatabaseContext() {
        return mDatabaseContext;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void refreshObject() {
        mObject = findObject(mObjectId);
    }

    /**
     * Cancels every tracked job and empties the set. The listener is told even when nothing was
     * loading.
     */
    public void cancelLoading() {
        for (FetchObjectJob<T> job : mFetchJobs) {
            mJobProvider.cancelJob(job);
        }
        mFetchJobs.clear();

        mLoading = false;

        if (mListener != null) {
            mListener.onObjectDidCancelLoad(this);
        }
    }

    public void reload() {
        // Does nothing until an object is set. mLoading is set before the job is queued, so
        // isLoading is true immediately.
        if (mObject == null) {
            return;
        }

        mLoading = true;
        executeFetchJob(buildFetchJob());
    }

    private void executeFetchJob(FetchObjectJob<T> job) {
        job.setListener(this);
        mFetchJobs.add(job);
        mJobProvider.addJob(job);
    }

    protected abstract FetchObjectJob<T> buildFetchJob();

    @Override
    public void onJobCompletion(FetchObjectJob<T> completedJob) {
        // A canceled job is ignored, so a completion that arrives after cancelLoading reports no
        // reload. With two jobs queued, the first completion leaves loading true and the second
        // sets it false.
        if (completedJob == null || completedJob.isCanceled()) {
            return;
        }

        mFetchJobs.remove(completedJob);
        mLoading = (mFetchJobs.size() > 0);
        if (mListener != null) {
            mListener.onObjectReloaded(this);
        }
    }

    @Override
    public void onChange() {
        // On the main thread the object is refreshed at once. Otherwise the work is posted, and
        // the runnable checks whether onDestroy has already closed the context.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshObject();
            notifyChanged();
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getDatabaseContext() == null) {
                        return;
                    }
                    refreshObject();
                    notifyChanged();
                }
            });
        }
    }

    protected void notifyChanged() {
        if (mListener != null) {
            // A null object after refreshing means the row is gone from the realm. This
            // controller's change listener is removed first, so no further change callbacks reach
            // it, and then the deletion is reported. This happens only while a listener is set.
            if (mObject == null) {
                mDatabaseContext.removeChangeListener(this);
                mListener.onObjectDeleted(this);
            }
            else {
                mListener.onObjectChanged(this);
            }
        }
    }
}
