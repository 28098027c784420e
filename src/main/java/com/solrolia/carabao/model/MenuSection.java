/*
 * Stores one section of a place's menu as a Realm object that links to its Place and holds its
 * items. It has only accessors.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-persisted section of a place's menu.
 */
public class MenuSection extends RealmObject {
    private long id;
    private String name;
    /**
     * Items copy this value into their sectionPosition, and changing it here does not update them.
     */
    private int position;
    private Place place;
    /**
     * Each item also links back through MenuItem.section. The two sides are set separately.
     */
    private RealmList<MenuItem> items;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public RealmList<MenuItem> getItems() {
        return items;
    }

    public void setItems(RealmList<MenuItem> items) {
        this.items = items;
    }
}
