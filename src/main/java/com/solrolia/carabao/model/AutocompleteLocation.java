package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted place name offered by the location search. A nickname is its own row that copies
 * the coordinates of the location whose id it holds in nicknameForId (0 for a base location).
 */
public class AutocompleteLocation extends RealmObject {
    private long id;
    private String name;
    private String normalizedName;
    private double latitude;
    private double longitude;
    private long nicknameForId;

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

    public String getNormalizedName() {
        return normalizedName;
    }

    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getNicknameForId() {
        return nicknameForId;
    }

    public void setNicknameForId(long nicknameForId) {
        this.nicknameForId = nicknameForId;
    }
}
