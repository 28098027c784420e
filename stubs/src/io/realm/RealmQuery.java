// Stand-in for Realm's Java API (in-memory): io.realm.RealmQuery.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

/**
 * Conditions are ANDed; or() starts another alternative of the current group; not() negates the
 * next condition or group. Field names are the models' field names, dotted paths follow links
 * (through a RealmList a condition holds if it holds for any element).
 */
public class RealmQuery<E extends RealmObject> {
    private final RealmStore mStore;
    private final Class<E> mClass;
    private final RealmList<E> mList;
    private final Group mRoot = new Group();
    private final Deque<Group> mGroups = new ArrayDeque<>();
    private boolean mNot;

    RealmQuery(RealmStore store, Class<E> clazz, RealmList<E> list) {
        mStore = store;
        mClass = clazz;
        mList = list;
        mGroups.push(mRoot);
    }

    private abstract static class Condition {
        boolean mNegated;

        abstract boolean matches(Object object);
    }

    private static final class Group extends Condition {
        final List<List<Condition>> mAlternatives = new ArrayList<>();

        Group() {
            mAlternatives.add(new ArrayList<Condition>());
        }

        @Override
        boolean matches(Object object) {
            for (List<Condition> conditions : mAlternatives) {
                boolean all = true;
                for (Condition condition : conditions) {
                    if (condition.matches(object) == condition.mNegated) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private abstract static class FieldCondition extends Condition {
        final String[] mPath;

        FieldCondition(String field) {
            mPath = field.split("\\.");
        }

        @Override
        boolean matches(Object object) {
            List<Object> values = new ArrayList<>();
            RealmStore.values(object, mPath, 0, values);
            for (Object value : values) {
                if (accepts(value)) {
                    return true;
                }
            }
            return false;
        }

        abstract boolean accepts(Object value);
    }

    /** Orders numbers by value, Strings, Dates and Booleans naturally; null comes first. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /**
     * Nothing checks the field name or its type when a condition is added, unlike Realm, which
     * throws IllegalArgumentException for an unknown field or a mismatched type. Here a mismatch
     * shows only when the query runs, for example as a ClassCastException from compare.
     */
    private RealmQuery<E> add(Condition condition) {
        condition.mNegated = mNot;
        mNot = false;
        List<List<Condition>> alternatives = mGroups.peek().mAlternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> compareTo(String field, final Object argument, final int low, final int high) {
        return add(new FieldCondition(field) {
            @Override
            boolean accepts(Object value) {
                if (value == null || argument == null) {
                    return low == 0 && high == 0 && value == argument;
                }
                int c = Integer.signum(compare(value, argument));
                return c >= low && c <= high;
            }
        });
    }

    private RealmQuery<E> notEqual(String field, final Object argument) {
        return add(new FieldCondition(field) {
            @Override
            boolean accepts(Object value) {
                return compare(value, argument) != 0;
            }
        });
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return compareTo(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return compareTo(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return compareTo(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return compareTo(field, value, 0, 0);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return notEqual(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return notEqual(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, Long value) {
        return notEqual(field, value);
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return compareTo(field, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String field, Date value) {
        return compareTo(field, value, 1, 1);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return compareTo(field, value, -1, 0);
    }

    public RealmQuery<E> beginsWith(String field, final String value, final Case casing) {
        return add(new FieldCondition(field) {
            @Override
            boolean accepts(Object found) {
                return found != null && ((String) found).regionMatches(casing == Case.INSENSITIVE, 0, value, 0, value.length());
            }
        });
    }

    public RealmQuery<E> isNotNull(String field) {
        return add(new FieldCondition(field) {
            @Override
            boolean accepts(Object value) {
                return value != null;
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        add(group);
        mGroups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (mGroups.size() == 1) {
            throw new UnsupportedOperationException("Missing beginGroup()");
        }
        mGroups.pop();
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().mAlternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> not() {
        mNot = !mNot;
        return this;
    }

    /** The matching objects in table (or list) order. */
    List<E> run() {
        // Runs on whatever thread calls it, with no check that the Realm is still open, unlike
        // Realm, which throws IllegalStateException when a query is used from another thread or
        // after close.
        List<E> candidates = mList != null ? new ArrayList<>(mList) : mStore.all(mClass);
        List<E> matches = new ArrayList<>();
        for (E object : candidates) {
            if (mRoot.matches(object)) {
                matches.add(object);
            }
        }
        return matches;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        RealmResults<E> results = findAll();
        results.sort(field, order);
        return results;
    }

    public RealmResults<E> findAllSorted(String field1, Sort order1, String field2, Sort order2) {
        RealmResults<E> results = findAll();
        results.sort(field1, order1, field2, order2);
        return results;
    }

    public E findFirst() {
        List<E> matches = run();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public long count() {
        return run().size();
    }

    /** Long, Float or Double as the field's type; null when no object has a value. */
    public Number max(String field) {
        Number max = null;
        for (Number value : numbers(field)) {
            if (max == null || compare(value, max) > 0) {
                max = value;
            }
        }
        if (max instanceof Integer || max instanceof Short || max instanceof Byte) {
            return max.longValue();
        }
        return max;
    }

    /** The mean of the non-null values, 0 when there are none. */
    public double average(String field) {
        List<Number> values = numbers(field);
        double sum = 0;
        for (Number value : values) {
            sum += value.doubleValue();
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }

    private List<Number> numbers(String field) {
        List<Number> numbers = new ArrayList<>();
        for (E object : run()) {
            Object value = RealmStore.read(object, RealmStore.field(object.getClass(), field));
            if (value != null) {
                numbers.add((Number) value);
            }
        }
        return numbers;
    }

    RealmStore store() {
        return mList != null ? null : mStore;
    }
}
