/*
 * Stores one user activity as a Realm model: an id, a type string, the id it refers to, text
 * content, a creation date and the user it belongs to.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted activity of a user. typeId is the id of the review or user the activity is
 * about, depending on type.
 */
public class UserActivity extends RealmObject {
    private long id;
    private String type;
    /**
     * A bare long rather than a link, so nothing here checks that the review or user it names
     * exists; read type first to know which kind of object to look up.
     */
    private long typeId;
    private String content;
    private Date createdAt;
    private User user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
