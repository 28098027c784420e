/*
 * Keeps a list of Realm objects in step with a descriptor, which supplies both the local query and
 * the network fetch job, and reports loads and data changes to listeners. Each instance lives
 * inside a ControllerFragment found by tag and built through Builder, which relays lifecycle
 * calls: listeners are cleared on detach and the Realm is closed on destroy. reload and loadMore
 * queue fetch jobs tracked in a set. Each completion advances the loaded offset, and loading ends
 * once no jobs remain. Realm or descriptor changes refresh the query and fire
 * onCollectionDidChange on the main thread.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrolia.carabao.activity.BaseActivity;
import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.util.DatabaseContext;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public abstract class CollectionController<T extends RealmObject>
        implements ControllerFragment.Controller, BaseJob.JobListener<FetchCollectionJob<T>>,
        BaseDescriptor.DescriptorObserver, RealmChangeListener {

    public static class Builder<T extends CollectionController> {
        private final Class<T> mControllerClass;
        private final String mControllerTag;
        private CollectionControllerListener mListener;
        private CollectionControllerSuccessListener mSuccessListener;
        private BaseDescriptor mDescriptor;
        private boolean mCancelsOnPause = true;

        public Builder(Class<T> controllerClass, String controllerTag) {
            this.mControllerClass = controllerClass;
            this.mControllerTag = controllerTag;
        }

        public Builder<T> listener(CollectionControllerListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder<T> successListener(CollectionControllerSuccessListener listener) {
            this.mSuccessListener = listener;
            return this;
        }

        public Builder<T> descriptor(BaseDescriptor descriptor) {
            this.mDescriptor = descriptor;
            return this;
        }

        public Builder<T> cancelsOnPause(boolean cancelsOnPause) {
            this.mCancelsOnPause = cancelsOnPause;
            return this;
        }

        public T build(BaseActivity activity) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            return build(fragmentManager);
        }

        public T build(Fragment fragment) {
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            return build(fragmentManager);
        }

        /**
         * Reuses the controller held by the fragment already registered under the tag, so it
         * outlives re-creation of the host. A fragment that exists but reports not created is
         * removed and replaced with a fresh one.
         */
        private T build(FragmentManager fragmentManager) {
            ControllerFragment fragment = (ControllerFragment) fragmentManager.findFragmentByTag(mControllerTag);
            T controller;

            if (fragment == null || !fragment.isCreated()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (fragment != null) {
                    transaction.remove(fragment);
                }

                fragment = ControllerFragment.newInstance(mControllerClass);
                controller = (T) fragment.getController();
                // The builder's descriptor is applied only to a newly created controller; a reused
                // controller keeps its existing descriptor.
                controller.setDescriptor(mDescriptor);
                transaction.add(fragment, mControllerTag);
                // commitAllowingStateLoss lets the fragment be added even after the host has saved
                // its instance state.
                transaction.commitAllowingStateLoss();
            } else {
                controller = (T) fragment.getController();
            }

            // Listeners and the pause flag are reapplied on every build, so a re-created host
            // reattaches its callbacks to the existing controller.
            controller.setListener(mListener);
            controller.setSuccessListener(mSuccessListener);
            controller.setCancelsOnPause(mCancelsOnPause);
            return controller;
        }
    }

    public interface CollectionControllerListener {
        void onCollectionWillReload(CollectionController controller);
        void onCollectionReloaded(CollectionController controller);
        void onCollectionDidCancelLoad(CollectionController controller);
        void onCollectionDidChange(CollectionController controller);
    }

    public interface CollectionControllerSuccessListener {
        void onCollectionDidSuccessfullyLoad(CollectionController controller);
    }

    @Nullable
    private Context mContext;
    /**
     * Main-thread handler that onChange uses to post notifications coming from other threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCancelsOnPause = true;
    protected CollectionControllerListener mListener;
    protected CollectionControllerSuccessListener mSuccessListener;

    /**
     * Fetch jobs in flight. Loading stays true while any of them remain.
     */
    private final Set<FetchCollectionJob<T>> mFetchJobs = new HashSet<>();
    private boolean mLoading;
    /**
     * Items received across completed fetches since the last reload. loadMore uses it as the
     * descriptor offset.
     */
    private int mLoadedOffset;
    /**
     * True when the last completed fetch returned nothing, which makes shouldLoadMore return
     * false.
     */
    private boolean mGotZeroOnLast;
    private JobProvider mJobProvider;

    @Nullable
    protected BaseDescriptor<T> mDescriptor;
    protected List<T> mCollection;

    private DatabaseContext mDatabaseContext;

    public CollectionController() {
        mJobProvider = JobProvider.getInstance();
        mDatabaseContext = new DatabaseContext();
        mDatabaseContext.addChangeListener(this);
        mCollection = Collections.emptyList();
    }

    @Override
    public void onAttach(ControllerFragment fragment, Activity context) {
        mContext = context;
    }

    @Override
    public void onPause(ControllerFragment fragment) {
        // Pending fetches are cancelled on pause only when cancelsOnPause is set; Builder defaults
        // it to true.
        if (isLoading() && mCancelsOnPause) {
            cancelLoading();
        }
    }

    @Override
    public void onDetach(ControllerFragment fragment) {
        mListener = null;
        mSuccessListener = null;
        mContext = null;
    }

    @Override
    public void onDestroy(ControllerFragment fragment) {
        if (isLoading()) {
            cancelLoading();
        }

        onDetach(fragment);

        if (mDescriptor != null) {
            mDescriptor.unregisterObserver(this);
        }

        mDatabaseContext.removeChangeListener(this);
        mDatabaseContext.close();
        mDatabaseContext = null;
    }

    /**
     * Moves observer registration from the old descriptor to the new one, then re-queries at once.
     * The list and listeners reflect the new descriptor even before any fetch.
     */
    public void setDescriptor(BaseDescriptor<T> descriptor) {
        if (mDescriptor != null) {
            mDescriptor.unregisterObserver(this);
        }

        this.mDescriptor = descriptor;

        if (mDescriptor != null) {
            mDescriptor.registerObserver(this);
        }

        onDescriptorChanged();
    }

    public void setCancelsOnPause(boolean cancelsOnPause) {
        mCancelsOnPause = cancelsOnPause;
    }

    public void setListener(@Nullable CollectionControllerListener listener) {
        this.mListener = listener;
    }

    public void setSuccessListener(CollectionControllerSuccessListener listener) {
        mSuccessListener = listener;
    }

    @Nullable
    public Context getContext() {
        return mContext;
    }

    public DatabaseContext getDatabaseContext() {
        return mDatabaseContext;
    }

    public Realm getRealm() {
        return mDatabaseContext.getRealm();
    }

    public BaseDescriptor<T> getDescriptor() {
        return mDescriptor;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean shouldLoadMore() {
        return !mLoading && !mGotZeroOnLast;
    }

    /**
     * Number of items to show: the descriptor's page size plus its current offset. For example,
     * limit 20 and offset 40 give 60. A missing descriptor or a non-positive limit returns 0,
     * meaning no cap.
     */
    public int getLimit() {
        if (mDescriptor == null || mDescriptor.getLimit() <= 0) {
            return 0;
        } else {
            return mDescriptor.getLimit() + mDescriptor.getOffset();
        }
    }

    protected int getLoadedOffset() {
        return mLoadedOffset;
    }

    protected void setLoadedOffset(int offset) {
        mLoadedOffset = offset;
    }

    protected void setGotZeroOnLast(boolean gotZero) {
        mGotZeroOnLast = gotZero;
    }

    protected FetchCollectionJob<T> buildFetchJob() {
        return (mDescriptor != null) ? mDescriptor.buildFetchCollectionJob() : null;
    }

    /**
     * Cancels every pending fetch before starting over. It then resets the offset and the end flag
     * so the new fetch starts from zero.
     */
    public void reload() {
        if (mListener != null) {
            mListener.onCollectionWillReload(this);
        }

        for (FetchCollectionJob<T> job : mFetchJobs) {
            mJobProvider.cancelJob(job);
        }
        mFetchJobs.clear();

        mLoading = true;
        mLoadedOffset = 0;
        mGotZeroOnLast = false;
        if (mDescriptor != null) {
            mDescriptor.setOffset(0);
        }
        executeFetchJob(buildFetchJob());
    }

    /**
     * Requests the next page, starting at the count loaded so far. It does not check
     * shouldLoadMore or cancel pending jobs, so it can run alongside an earlier fetch.
     */
    public void loadMore() {
        mLoading = true;
        if (mDescriptor != null) {
            mDescriptor.setOffset(mLoadedOffset);
        }
        executeFetchJob(buildFetchJob());
    }

    public void cancelLoading() {
        for (FetchCollectionJob<T> job : mFetchJobs) {
            mJobProvider.cancelJob(job);
        }
        mFetchJobs.clear();
        mLoading = false;

        if (mListener != null) {
            mListener.onCollectionDidCancelLoad(this);
        }
    }

    private void executeFetchJob(FetchCollectionJob<T> job) {
        if (job == null) {
            Timber.w("Unable execute fetch job, job was null. Is this intentional?");
            // With no job to run, loading reflects only the jobs already pending, and listeners
            // still receive onCollectionReloaded.
            mLoading = mFetchJobs.size() > 0;
            if (mListener != null) {
                mListener.onCollectionReloaded(this);
            }
            return;
        }
        job.setListener(this);
        mFetchJobs.add(job);
        mJobProvider.addJob(job);
    }

    @Override
    public void onJobCompletion(FetchCollectionJob job) {
        // Canceled jobs are ignored without touching any state; cancelLoading has already cleared
        // the set and the flag.
        if (job == null || job.isCanceled()) {
            return;
        }
        mFetchJobs.remove(job);

        if (job.getResponse() != null) {
            int loaded = job.getResponse().size();
            // The offset grows by the number of items actually received; for example, pages of 20
            // and then 15 give 35 for the next loadMore. A null response leaves the offset and the
            // end flag unchanged.
            mLoadedOffset += loaded;

            mGotZeroOnLast = (loaded == 0);
        }

        // We are marked as loading if we have any pending requests.
        mLoading = mFetchJobs.size() > 0;

        // The success listener fires only for jobs without an error, while the general listener
        // hears every completion that is not canceled.
        if (mSuccessListener != null && job.getError() == null) {
            mSuccessListener.onCollectionDidSuccessfullyLoad(this);
        }

        if (mListener != null) {
            mListener.onCollectionReloaded(this);
        }
    }

    @Override
    public void onDescriptorChanged() {
        if (mDescriptor != null) {
            mCollection = mDescriptor.queryCollection(getRealm());
        } else {
            mCollection = Collections.emptyList();
        }
        notifyChanged();
    }

    @Override
    public void onChange() {
        // Realm change callbacks may arrive on another thread. Both branches end up notifying
        // listeners on the main thread, directly or by posting through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyChanged();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChanged();
                }
            });
        }
    }

    protected void notifyChanged() {
        if (mListener != null) {
            mListener.onCollectionDidChange(this);
        }
    }

    /**
     * Falls back to an empty list, so it never returns null.
     */
    public List<T> getAll() {
        if (mCollection != null) {
            return mCollection;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Reads the whole collection, so positions beyond the size cap applied by size() are still
     * reachable.
     */
    public T get(int position) {
        return mCollection.get(position);
    }

    public boolean isEmpty() {
        return mCollection.isEmpty();
    }

    /**
     * Caps the reported size at getLimit. For example, a limit of 60 over 100 queried rows reports
     * 60, while 30 rows report 30.
     */
    public int size() {
        if (getLimit() > 0) {
            return Math.min(getLimit(), mCollection.size());
        } else {
            return mCollection.size();
        }
    }
}
