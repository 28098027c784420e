package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted mention of a user in some content: location and length are UTF-16 offsets into
 * that content.
 */
public class Mention extends RealmObject {
    private long userId;
    private int location;
    private int length;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
