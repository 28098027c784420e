// Stand-in for Realm's Java API (in-memory): the shared store behind every Realm instance of one configuration.
package io.realm;

import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tables of the model objects themselves (the stored instances are the managed objects), one write
 * lock across threads, and a snapshot taken at beginTransaction that cancelTransaction restores.
 */
final class RealmStore {
    private static final Map<String, RealmStore> sStores = new HashMap<>();
    private static final Map<Class<?>, Field[]> sFields = new ConcurrentHashMap<>();

    final String mPath;
    final List<Realm> mInstances = new ArrayList<>();
    private final ReentrantLock mWriteLock = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    private volatile long mVersion;
    private volatile long mMainVersion;

    private Map<Class<?>, List<RealmObject>> mSavedTables;
    private Map<RealmObject, Object[]> mSavedFields;
    private Map<RealmList<?>, List<?>> mSavedLists;

    private RealmStore(String path) {
        mPath = path;
    }

    static synchronized RealmStore get(String path) {
        RealmStore store = sStores.get(path);
        if (store == null) {
            store = new RealmStore(path);
            sStores.put(path, store);
        }
        return store;
    }

    static synchronized boolean delete(String path) {
        RealmStore store = sStores.get(path);
        if (store == null) {
            return false;
        }
        synchronized (store) {
            if (!store.mInstances.isEmpty()) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file.");
            }
        }
        sStores.remove(path);
        return true;
    }

    /**
     * The version the calling thread's results show. The main thread, a looper thread, moves on to
     * the latest only at its own writes and in the looper step where another thread's write ends,
     * so a screen never sees rows change in the middle of laying them out.
     */
    long version() {
        return Looper.myLooper() == Looper.getMainLooper() && !inTransaction() ? mMainVersion : mVersion;
    }

    /** Moves the main thread on to the latest version; called on the main thread. */
    void catchUp() {
        mMainVersion = mVersion;
    }

    // ---- transactions ----

    void begin() {
        if (mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        mWriteLock.lock();
        synchronized (this) {
            mSavedTables = new HashMap<>();
            mSavedFields = new IdentityHashMap<>();
            mSavedLists = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
                mSavedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                Field[] fields = fields(table.getKey());
                for (RealmObject object : table.getValue()) {
                    Object[] values = new Object[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        values[i] = read(object, fields[i]);
                        if (values[i] instanceof RealmList) {
                            mSavedLists.put((RealmList<?>) values[i], new ArrayList<>((RealmList<?>) values[i]));
                        }
                    }
                    mSavedFields.put(object, values);
                }
            }
        }
    }

    boolean inTransaction() {
        return mWriteLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Throws (leaving the transaction open) if two objects of a class share a primary key. */
    void commit() {
        checkInTransaction();
        synchronized (this) {
            for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
                Field key = primaryKey(table.getKey());
                if (key == null) {
                    continue;
                }
                Set<Object> seen = new HashSet<>();
                for (RealmObject object : table.getValue()) {
                    if (!seen.add(read(object, key))) {
                        throw duplicateKey(read(object, key));
                    }
                }
            }
            endTransaction();
        }
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (List<RealmObject> table : mTables.values()) {
                for (RealmObject object : table) {
                    object.mStore = null;
                }
            }
            mTables = new LinkedHashMap<>(mSavedTables);
            for (Map.Entry<RealmObject, Object[]> saved : mSavedFields.entrySet()) {
                RealmObject object = saved.getKey();
                Field[] fields = fields(object.getClass());
                for (int i = 0; i < fields.length; i++) {
                    write(object, fields[i], saved.getValue()[i]);
                }
                object.mStore = this;
            }
            for (Map.Entry<RealmList<?>, List<?>> saved : mSavedLists.entrySet()) {
                saved.getKey().restore(saved.getValue());
            }
            endTransaction();
        }
    }

    private void endTransaction() {
        mSavedTables = null;
        mSavedFields = null;
        mSavedLists = null;
        mVersion++;
        mWriteLock.unlock();
    }

    // ---- objects ----

    synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        List<E> copy = new ArrayList<>();
        if (table != null) {
            for (RealmObject object : table) {
                copy.add(clazz.cast(object));
            }
        }
        return copy;
    }

    <E extends RealmObject> E create(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            // Realm's createObject returns an instance of a generated proxy subclass that reads
            // and writes through to storage, but this stub makes a plain instance of the model
            // class with its no-argument constructor, and the table keeps that very object as the
            // managed one.
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RealmException("Could not create " + clazz.getName(), e);
        }
        // With Realm, a managed object's list field never reads as null. This stub gets the same
        // result by writing an empty RealmList into each list field the constructor left null,
        // before the object is added to its table.
        for (Field field : fields(clazz)) {
            if (field.getType() == RealmList.class && read(object, field) == null) {
                write(object, field, new RealmList<>());
            }
        }
        Field key = primaryKey(clazz);
        synchronized (this) {
            List<RealmObject> table = mTables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                mTables.put(clazz, table);
            }
            for (int i = 0; key != null && i < table.size(); i++) {
                if (RealmQuery.compare(read(table.get(i), key), read(object, key)) == 0) {
                    throw duplicateKey(read(object, key));
                }
            }
            table.add(object);
            object.mStore = this;
            mVersion++;
        }
        return object;
    }

    /** Deletes the objects and unlinks them from every to-one link and RealmList in the store. */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> dead = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject object : objects) {
            if (object.mStore == this) {
                dead.add(object);
                object.mStore = null;
            }
        }
        if (dead.isEmpty()) {
            return;
        }
        for (List<RealmObject> table : mTables.values()) {
            for (int i = table.size() - 1; i >= 0; i--) {
                if (dead.contains(table.get(i))) {
                    table.remove(i);
                }
            }
        }
        for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
            for (Field field : fields(table.getKey())) {
                for (RealmObject object : table.getValue()) {
                    Object value = read(object, field);
                    if (value instanceof RealmObject && dead.contains(value)) {
                        write(object, field, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).unlink(dead);
                    }
                }
            }
        }
        mVersion++;
    }

    private static RealmException duplicateKey(Object value) {
        return new RealmException("Primary key constraint broken. Value already exists: " + value);
    }

    // ---- reflection over the models' declared fields ----

    static Field[] fields(Class<?> clazz) {
        Field[] fields = sFields.get(clazz);
        if (fields == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            fields = list.toArray(new Field[list.size()]);
            sFields.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName() + ".");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values at a field path such as "section.place.id": a null link gives null, a RealmList
     * gives the values of each of its elements (so conditions match if any element matches).
     */
    static void values(Object object, String[] path, int index, List<Object> out) {
        if (object == null || index == path.length) {
            out.add(object);
            return;
        }
        Object value = read(object, field(object.getClass(), path[index]));
        if (value instanceof RealmList) {
            for (Object element : (RealmList<?>) value) {
                values(element, path, index + 1, out);
            }
        } else {
            values(value, path, index + 1, out);
        }
    }
}
