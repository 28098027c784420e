// Stand-in for Realm's Java API (in-memory): io.realm.RealmChangeListener.
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
