/*
 * Stores one local photo as a Realm object keyed by uuid. It holds the paths to the full file and
 * the thumbnail, the upload status and progress, and links to its upload batch and to the review
 * photo it became. It has only accessors.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-persisted local photo keyed by uuid: its files, upload status and progress (0 to 1), its
 * one-based position in a review and the review photo it became.
 */
public class Photo extends RealmObject {
    /**
     * Realm keeps at most one Photo per uuid.
     */
    @PrimaryKey
    private String uuid;
    private Date createdAt;
    private String dataPath;
    /**
     * A boxed Float, so progress stays null until it is first set.
     */
    private Float progress;
    private String status;
    private String thumbnailPath;
    /**
     * A boxed Integer, so null means no position has been set.
     */
    private Integer position;
    /**
     * The batch this photo belongs to. PhotoUpload.photos holds the other side, and the two are
     * set separately.
     */
    private PhotoUpload upload;
    private ReviewPhoto reviewPhoto;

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

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public Float getProgress() {
        return progress;
    }

    /**
     * Takes a primitive float, so once progress is set this setter cannot make it null again.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public PhotoUpload getUpload() {
        return upload;
    }

    public void setUpload(PhotoUpload upload) {
        this.upload = upload;
    }

    public ReviewPhoto getReviewPhoto() {
        return reviewPhoto;
    }

    public void setReviewPhoto(ReviewPhoto reviewPhoto) {
        this.reviewPhoto = reviewPhoto;
    }
}
