/*
 * Realm-persisted photo attached to a review, holding its id, a URL for a large square image, and
 * a link to a Photo object stored as originalPhoto.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

public class ReviewPhoto extends RealmObject {
    private long id;
    private String largeSquareUrl;
    private Photo originalPhoto;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLargeSquareUrl() {
        return largeSquareUrl;
    }

    public void setLargeSquareUrl(String largeSquareUrl) {
        this.largeSquareUrl = largeSquareUrl;
    }

    public Photo getOriginalPhoto() {
        return originalPhoto;
    }

    public void setOriginalPhoto(Photo originalPhoto) {
        this.originalPhoto = originalPhoto;
    }
}
