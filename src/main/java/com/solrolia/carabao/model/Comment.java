/*
 * Stores one comment on a review as a Realm object with plain accessors and no logic. It links to
 * its author and its review and holds the user mentions found in its content. Next to the server
 * id it carries the local fields uuid and status for a comment posted from this device.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted comment on a review. A comment posted here has a uuid and a status (uploading,
 * uploaded or failed) before it has a server id.
 */
public class Comment extends RealmObject {
    private long id;
    /**
     * The uuid identifies a comment before the server assigns one. Until then id keeps its default
     * of 0.
     */
    private String uuid;
    private String content;
    /**
     * Mention offsets point into content, so changing content without updating the mentions leaves
     * them on the wrong text.
     */
    private RealmList<Mention> mentions;
    /**
     * A free String. This class does not restrict it to the three states.
     */
    private String status;
    /**
     * Only stored. Nothing here compares it with the current time.
     */
    private Date deletableUntil;
    private Date createdAt;
    private User user;
    private Review review;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public RealmList<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(RealmList<Mention> mentions) {
        this.mentions = mentions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDeletableUntil() {
        return deletableUntil;
    }

    public void setDeletableUntil(Date deletableUntil) {
        this.deletableUntil = deletableUntil;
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

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }
}
