/*
 * Holds the description of one remote collection: a server path, an object mapping, request
 * parameters with paging offset and limit, and the ids of the objects currently shown. Each setter
 * that changes offset, limit or the shown ids calls notifyChanged, which runs the registered
 * DescriptorObservers on the main thread, posting there first when called from another thread.
 * Subclasses supply the fetch job and often override queryCollection with a Realm query; the
 * default rebuilds the shown list from the stored ids through the mapping.
 */
package com.solrolia.carabao.descriptor;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.util.ServerResponseList;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseDescriptor<T extends RealmObject> {
    @Nullable
    private String mResourcePath;

    @Nullable
    private final ObjectMapping<T> mObjectMapping;

    private final Map<String, Object> mParameters = new HashMap<>();

    private int mOffset;

    private int mLimit;

    private final DescriptorObservable mObservable = new DescriptorObservable();

    /**
     * Replaced as a whole by the set methods and changed in place by append and remove; each of
     * these paths holds the descriptor's monitor.
     */
    private List<Long> mDisplayedObjectIds = new ArrayList<>();

    public interface DescriptorObserver {
        void onDescriptorChanged();
    }

    static class DescriptorObservable extends Observable<DescriptorObserver> {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public void notifyChanged() {
            final List<DescriptorObserver> observers = mObservers;

            // Observers run synchronously only on the main looper; walking the list from its end
            // lets an observer unregister itself during its callback without shifting entries
            // still to be visited.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Notify current observers in reverse order
                for (int i = observers.size() - 1; i >= 0; i--) {
                    observers.get(i).onDescriptorChanged();
                }
            } else {
                // Post event to main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Running again on the main thread, the looper check now passes and the
                        // observers are called there.
                        notifyChanged();
                    }
                });
            }
        }
    }

    public BaseDescriptor() {
        // With no path and no mapping, queryCollection yields an empty list and object lists map
        // to no ids.
        mObjectMapping = null;
    }

    public BaseDescriptor(@Nullable String resourcePath, @Nullable ObjectMapping<T> objectMapping) {
        mResourcePath = resourcePath;
        mObjectMapping = objectMapping;
    }

    public BaseDescriptor(ObjectMapping<T> objectMapping) {
        this(null, objectMapping);
    }

    public void registerObserver(DescriptorObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterObserver(DescriptorObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public String getResourcePath() {
        return mResourcePath;
    }

    @Nullable
    public final ObjectMapping<T> getObjectMapping() {
        return mObjectMapping;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    public Map<String, Object> getParameters() {
        // Returns a copy, so callers can add request fields without changing the descriptor;
        // offset 20 adds "offset"=20, while 0 leaves it out.
        final Map<String, Object> parameters = new HashMap<>(mParameters);

        if (mOffset > 0) {
            parameters.put("offset", mOffset);
        }

        return parameters;
    }

    public List<T> queryCollection(Realm realm) {
        if (mObjectMapping != null) {
            return new ServerResponseList<>(realm, mObjectMapping.getMappedClass(), mDisplayedObjectIds);
        }

        return Collections.emptyList();
    }

    public void setOffset(int offset) {
        mOffset = offset;

        // A null value removes the key, so an offset of 0 or below is dropped from the request
        // instead of being sent.
        setParameter("offset", offset > 0 ? offset : null);

        notifyChanged();
    }

    public void setLimit(int limit) {
        mLimit = limit;

        // The limit is kept apart from the parameter map and is read only through getLimit.
        notifyChanged();
    }

    public void setParameter(String key, Object value) {
        if (value != null) {
            mParameters.put(key, value);
        } else {
            mParameters.remove(key);
        }
    }

    public void setDisplayedObjectIds(List<Long> objectIds) {
        synchronized (this) {
            // Copying means later changes to the caller's list do not reach the shown ids.
            mDisplayedObjectIds = new ArrayList<>(objectIds);
        }

        notifyChanged();
    }

    public void setDisplayedObjects(List<T> objects) {
        final List<Long> newObjectIds = getIdentifiersFromObjects(objects);

        synchronized (this) {
            mDisplayedObjectIds = new ArrayList<>(newObjectIds);
        }

        notifyChanged();
    }

    public void appendDisplayedObjects(List<T> objects) {
        final List<Long> newObjectIds = getIdentifiersFromObjects(objects);

        synchronized (this) {
            // Ids already present are kept, so appending an object twice lists its id twice.
            mDisplayedObjectIds.addAll(newObjectIds);
        }

        notifyChanged();
    }

    public void removeDisplayedObjects(List<T> objects) {
        final List<Long> oldObjectIds = getIdentifiersFromObjects(objects);

        synchronized (this) {
            // removeAll drops every occurrence of each given id.
            mDisplayedObjectIds.removeAll(oldObjectIds);
        }

        notifyChanged();
    }

    public abstract FetchCollectionJob<T> buildFetchCollectionJob();

    public void notifyChanged() {
        mObservable.notifyChanged();
    }

    private List<Long> getIdentifiersFromObjects(List<T> objects) {
        // A null list or a missing mapping yields no ids, so setDisplayedObjects(null) clears the
        // shown set.
        if (objects == null || mObjectMapping == null) {
            return Collections.emptyList();
        }

        final List<Long> newObjectIds = new ArrayList<>(objects.size());

        for (T object : objects) {
            newObjectIds.add(mObjectMapping.getIdentifierPropertyValue(object));
        }

        return newObjectIds;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "<%s: resourcePath=%s objectMapping=%s parameters=%s>", getClass().getSimpleName(),
                getResourcePath(), mObjectMapping != null ? mObjectMapping.getClass().getSimpleName() : null,
                getParameters());
    }
}
