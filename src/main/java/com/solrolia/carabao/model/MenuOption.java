/*
 * Stores one priced option of a menu item as a Realm object with a name, a price and a position
 * for ordering. It has only accessors.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted priced option of a menu item.
 */
public class MenuOption extends RealmObject {
    private String name;
    /**
     * A bare double with no currency of its own.
     */
    private double price;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
