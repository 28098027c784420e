package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-persisted count of a place's source reviewers and the most recent of them.
 */
public class PlaceSources extends RealmObject {
    private int total;
    private RealmList<User> recent;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public RealmList<User> getRecent() {
        return recent;
    }

    public void setRecent(RealmList<User> recent) {
        this.recent = recent;
    }
}
