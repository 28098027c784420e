/*
 * Realm-persisted special offer keyed by a unique id. It holds a name, a start and end date,
 * details, fine print, a photo URL, an expiration interval and a code. Redemption flags and
 * timestamps are kept separately for the server and local sides. Every member is a plain field
 * accessor, so nothing here ties a redeemed flag to its timestamp or checks that startAt comes
 * before endAt.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Special extends RealmObject {
    /**
     * Realm treats id as the primary key, so two stored Specials cannot share one.
     */
    @PrimaryKey
    private long id;
    private String name;
    private Date startAt;
    private Date endAt;
    private String details;
    private String finePrint;
    private Date serverRedeemedAt;
    /**
     * Server redemption state, kept apart from the local pair below, so the two can differ.
     */
    private boolean isServerRedeemed;
    /**
     * Local redemption time and flag, set independently of the server values.
     */
    private Date localRedeemedAt;
    private boolean isLocalRedeemed;
    private String photoUrl;
    private long expirationInterval;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Date getEndAt() {
        return endAt;
    }

    public void setEndAt(Date endAt) {
        this.endAt = endAt;
    }

    public long getExpirationInterval() {
        return expirationInterval;
    }

    public void setExpirationInterval(long expirationInterval) {
        this.expirationInterval = expirationInterval;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public void setFinePrint(String finePrint) {
        this.finePrint = finePrint;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getLocalRedeemedAt() {
        return localRedeemedAt;
    }

    public void setLocalRedeemedAt(Date localRedeemedAt) {
        this.localRedeemedAt = localRedeemedAt;
    }

    public boolean isLocalRedeemed() {
        return isLocalRedeemed;
    }

    /**
     * Setter names keep the field's is prefix, so they read setIsLocalRedeemed and
     * setIsServerRedeemed rather than mirroring the getters.
     */
    public void setIsLocalRedeemed(boolean isLocalRedeemed) {
        this.isLocalRedeemed = isLocalRedeemed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Date getServerRedeemedAt() {
        return serverRedeemedAt;
    }

    public void setServerRedeemedAt(Date serverRedeemedAt) {
        this.serverRedeemedAt = serverRedeemedAt;
    }

    public boolean isServerRedeemed() {
        return isServerRedeemed;
    }

    public void setIsServerRedeemed(boolean isServerRedeemed) {
        this.isServerRedeemed = isServerRedeemed;
    }

    public Date getStartAt() {
        return startAt;
    }

    public void setStartAt(Date startAt) {
        this.startAt = startAt;
    }
}
