package com.solrolia.carabao.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted special saved by the current user for a place. A save made here has a uuid
 * before it has a server id.
 */
public class SavedSpecial extends RealmObject {
    private long id;
    private String uuid;
    private Date createdAt;
    private Place place;
    private Special special;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Special getSpecial() {
        return special;
    }

    public void setSpecial(Special special) {
        this.special = special;
    }
}
