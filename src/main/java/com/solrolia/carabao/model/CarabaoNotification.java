/*
 * Stores one notification as a Realm object with plain accessors and no logic. The sender is a
 * User link. What the notification points to sits in one of four optional fields. Nothing here
 * enforces that only one of them is set, so readers must check each field.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted notification for the current user. At most one target is set: a user, a review,
 * a place or a url.
 */
public class CarabaoNotification extends RealmObject {
    private long id;
    private String content;
    /**
     * Free-form String. This class defines no set of values for it.
     */
    private String type;
    /**
     * Defaults to false on a new object.
     */
    private boolean read;
    private Date createdAt;
    /**
     * Sender. Like every link field here, it is null until set.
     */
    private User from;
    /**
     * The setters do not clear the other targets, so setting a second target leaves the first one
     * in place.
     */
    private User targetUser;
    private Review targetReview;
    private Place targetPlace;
    /**
     * The url target is a plain String, not a link to another Realm object.
     */
    private String targetUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public User getFrom() {
        return from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public Review getTargetReview() {
        return targetReview;
    }

    public void setTargetReview(Review targetReview) {
        this.targetReview = targetReview;
    }

    public Place getTargetPlace() {
        return targetPlace;
    }

    public void setTargetPlace(Place targetPlace) {
        this.targetPlace = targetPlace;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
