/*
 * Stores a user's avatar as three independent image URL strings in a Realm model; any of them can
 * be null until set, so callers choosing a size should be ready for null.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted avatar image URLs of a user in three sizes.
 */
public class UserAvatar extends RealmObject {
    private String thumbUrl;
    private String largeUrl;
    private String tinyUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(String tinyUrl) {
        this.tinyUrl = tinyUrl;
    }
}
