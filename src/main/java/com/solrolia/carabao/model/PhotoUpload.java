/*
 * Stores one batch of photos uploaded together as a Realm object. The batch is tied either to a
 * review through reviewUuid or to a user through userId, and it has its own status and creation
 * and update times. It has only accessors.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted batch of photos uploaded together, either for a review (reviewUuid) or as the
 * avatar of a user (userId).
 */
public class PhotoUpload extends RealmObject {
    private String uuid;
    private String status;
    /**
     * Each Photo links back through its upload field, and both sides are set separately.
     */
    private RealmList<Photo> photos;
    private Date createdAt;
    /**
     * Set only by callers. Nothing here changes it when other fields change.
     */
    private Date updatedAt;
    /**
     * Unset values are null for reviewUuid and 0 for userId. This class does not stop both from
     * being set.
     */
    private String reviewUuid;
    private long userId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RealmList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(RealmList<Photo> photos) {
        this.photos = photos;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getReviewUuid() {
        return reviewUuid;
    }

    public void setReviewUuid(String reviewUuid) {
        this.reviewUuid = reviewUuid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
