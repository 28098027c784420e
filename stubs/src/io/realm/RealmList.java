// Stand-in for Realm's Java API (in-memory): io.realm.RealmList.
package io.realm;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of links. Removing or clearing only unlinks; deleting an object removes it from every
 * RealmList in the store. Managed objects get an empty one for each RealmList field.
 */
public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> mList = new CopyOnWriteArrayList<>();

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        mList.addAll(Arrays.asList(objects));
    }

    @Override
    public E get(int location) {
        return mList.get(location);
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public E set(int location, E object) {
        return mList.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        modCount++;
        mList.add(location, object);
    }

    @Override
    public E remove(int location) {
        modCount++;
        return mList.remove(location);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(null, null, this);
    }

    @SuppressWarnings("unchecked")
    void restore(List<?> contents) {
        modCount++;
        mList.clear();
        mList.addAll((List<E>) contents);
    }

    void unlink(Set<RealmObject> objects) {
        if (mList.removeAll(objects)) {
            modCount++;
        }
    }
}
