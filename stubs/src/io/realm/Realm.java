// Stand-in for Realm's Java API (in-memory): io.realm.Realm.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance per thread and configuration, reference counted: getDefaultInstance on a thread that
 * already has one open returns it, and only the last close() closes it. All instances of a
 * configuration share one RealmStore. The stored objects are shared across threads, so a write on
 * another thread runs while the main thread waits in a step of its looper (see MainStep): the main
 * thread takes the write in, with its change notices, in that one step, as it would Realm's next
 * version.
 */
public final class Realm {
    private static volatile RealmConfiguration sDefaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> sThreadInstances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmStore mStore;
    private final Thread mThread = Thread.currentThread();
    private final Map<String, Realm> mThreadInstances;
    private final List<RealmChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private int mReferences;
    private boolean mNotificationPending;
    private MainStep mStep;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store, Map<String, Realm> threadInstances) {
        mStore = store;
        mThreadInstances = threadInstances;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = sDefaultConfiguration;
        if (configuration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        Map<String, Realm> instances = sThreadInstances.get();
        synchronized (instances) {
            Realm realm = instances.get(configuration.getPath());
            if (realm == null) {
                RealmStore store = RealmStore.get(configuration.getPath());
                realm = new Realm(store, instances);
                instances.put(configuration.getPath(), realm);
                synchronized (store) {
                    store.mInstances.add(realm);
                }
                realm.catchUp();
            }
            realm.mReferences++;
            return realm;
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration.getPath());
    }

    /** Closes this thread's instance when the last reference goes, rolling back an open transaction. */
    public void close() {
        synchronized (mThreadInstances) {
            if (mReferences == 0 || --mReferences > 0) {
                return;
            }
            mThreadInstances.remove(mStore.mPath);
        }
        if (mStore.inTransaction()) {
            mStore.cancel();
            leaveMainStep(false);
        }
        synchronized (mStore) {
            mStore.mInstances.remove(this);
        }
        mListeners.clear();
    }

    private void checkOpen() {
        if (mReferences == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(mStore, clazz, null);
    }

    /** Off the main thread, waits for the main thread to stop in a step of its looper first. */
    public void beginTransaction() {
        checkOpen();
        MainStep step = Looper.myLooper() == Looper.getMainLooper() || mStore.inTransaction() ? null : new MainStep();
        if (step != null) {
            step.enter();
        }
        try {
            mStore.begin();
        } catch (RuntimeException e) {
            if (step != null) {
                step.leave(null);
            }
            throw e;
        }
        mStep = step;
        catchUp();
    }

    public void commitTransaction() {
        mStore.commit();
        catchUp();
        leaveMainStep(true);
        notifyListeners();
    }

    public void cancelTransaction() {
        mStore.cancel();
        catchUp();
        leaveMainStep(false);
    }

    /**
     * Lets the main thread go on from the step this thread's write holds it in: it catches up and,
     * after a commit, the other instances hear of it. Without a step (a write on the main thread),
     * they hear of a commit at once.
     */
    private void leaveMainStep(boolean committed) {
        final Realm[] others;
        synchronized (mStore) {
            others = committed ? mStore.mInstances.toArray(new Realm[mStore.mInstances.size()]) : new Realm[0];
        }
        Runnable then = new Runnable() {
            @Override
            public void run() {
                mStore.catchUp();
                for (Realm realm : others) {
                    if (realm != Realm.this) {
                        realm.notifyListeners();
                    }
                }
            }
        };
        MainStep step = mStep;
        mStep = null;
        if (step != null) {
            step.leave(then);
        } else {
            then.run();
        }
    }

    /** Commits, or cancels and rethrows (a RuntimeException wrapped in a RealmException). */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (mStore.inTransaction()) {
                cancelTransaction();
            }
            throw new RealmException("Error during transaction.", e);
        } catch (Error e) {
            if (mStore.inTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        return mStore.create(clazz);
    }

    public void clear(Class<? extends RealmObject> clazz) {
        checkOpen();
        mStore.delete(mStore.all(clazz));
    }

    public void refresh() {
        checkOpen();
        catchUp();
    }

    private void catchUp() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mStore.catchUp();
        }
    }

    public void addChangeListener(RealmChangeListener listener) {
        checkOpen();
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Called after every commit: the committing thread's own instance hears at once, every other
     * instance through the main looper (once for several commits not yet delivered).
     */
    private void notifyListeners() {
        if (mListeners.isEmpty()) {
            return;
        }
        if (mThread == Thread.currentThread()) {
            deliver();
            return;
        }
        synchronized (this) {
            if (mNotificationPending) {
                return;
            }
            mNotificationPending = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (Realm.this) {
                    mNotificationPending = false;
                }
                deliver();
            }
        });
    }

    /**
     * A step of the main looper in which the main thread waits while another thread writes, then
     * runs what that thread hands it when the write ends.
     */
    private static final class MainStep implements Runnable {
        private boolean mEntered;
        private boolean mLeft;
        private Runnable mThen;

        /** Posts the step and waits until the main thread is in it. */
        synchronized void enter() {
            new Handler(Looper.getMainLooper()).post(this);
            while (!mEntered) {
                waitUninterruptibly();
            }
        }

        synchronized void leave(Runnable then) {
            mThen = then;
            mLeft = true;
            notifyAll();
        }

        @Override
        public void run() {
            Runnable then;
            synchronized (this) {
                mEntered = true;
                notifyAll();
                while (!mLeft) {
                    waitUninterruptibly();
                }
                then = mThen;
            }
            if (then != null) {
                then.run();
            }
        }

        private void waitUninterruptibly() {
            boolean interrupted = false;
            while (true) {
                try {
                    wait();
                    break;
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void deliver() {
        catchUp();
        for (RealmChangeListener listener : mListeners) {
            if (mReferences > 0 && mListeners.contains(listener)) {
                listener.onChange();
            }
        }
    }
}
