// Stand-in for Realm's Java API (in-memory): io.realm.Sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
