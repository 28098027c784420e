/*
 * Stores one named group of users as a Realm model, with an id, a name and a user list, each read
 * and written through its accessor pair; on a managed object the setters need an open write
 * transaction.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-persisted named list of users suggested to follow, with some of its users.
 */
public class SuggestedUsersList extends RealmObject {
    private long id;
    private String name;
    private RealmList<User> someUsers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<User> getSomeUsers() {
        return someUsers;
    }

    public void setSomeUsers(RealmList<User> someUsers) {
        this.someUsers = someUsers;
    }
}
