// Stand-in for Realm's Java API (in-memory): io.realm.RealmObject.
package io.realm;

import java.util.Collections;

/**
 * Base of the models. A managed object is the stored instance itself, so setters write through and
 * equality is identity; mStore is set while it is in a store.
 */
public abstract class RealmObject {
    volatile RealmStore mStore;

    /** Deletes the object; links to it become null and RealmLists drop it. */
    public void removeFromRealm() {
        RealmStore store = mStore;
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.delete(Collections.singletonList(this));
    }
}
