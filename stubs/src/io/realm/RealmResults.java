// Stand-in for Realm's Java API (in-memory): io.realm.RealmResults.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A live, read-only view of a query: it runs the query again (keeping its sort) when read after
 * the store changed, and on every read inside a write transaction or over a RealmList. Iterators
 * walk the rows as they were when the iterator was made.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> mQuery;
    private final RealmStore mStore;
    private String[] mSortFields = new String[0];
    private Sort[] mSortOrders = new Sort[0];
    private List<E> mRows;
    private long mVersion;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
        mStore = query.store();
    }

    private synchronized List<E> rows() {
        if (mRows == null || mStore == null || mStore.inTransaction() || mVersion != mStore.version()) {
            mVersion = mStore == null ? 0 : mStore.version();
            List<E> rows = mQuery.run();
            Collections.sort(rows, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < mSortFields.length; i++) {
                        int c = RealmQuery.compare(
                                RealmStore.read(a, RealmStore.field(a.getClass(), mSortFields[i])),
                                RealmStore.read(b, RealmStore.field(b.getClass(), mSortFields[i])));
                        if (c != 0) {
                            return mSortOrders[i] == Sort.DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                }
            });
            mRows = Collections.unmodifiableList(rows);
        }
        return mRows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    /** Sorts in place; the order is kept when the results update. */
    public void sort(String field, Sort order) {
        setSort(new String[] {field}, new Sort[] {order});
    }

    public void sort(String field1, Sort order1, String field2, Sort order2) {
        setSort(new String[] {field1, field2}, new Sort[] {order1, order2});
    }

    private synchronized void setSort(String[] fields, Sort[] orders) {
        mSortFields = fields;
        mSortOrders = orders;
        mRows = null;
    }

    /** Deletes every matching object from the store (inside a write transaction). */
    @Override
    public void clear() {
        if (mStore != null) {
            mStore.delete(rows());
            return;
        }
        for (E object : rows()) {
            object.removeFromRealm();
        }
    }
}
