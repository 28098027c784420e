package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted push device of the current user, holding the registration token.
 */
public class Device extends RealmObject {
    private long id;
    private String token;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
