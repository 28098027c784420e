/*
 * Realm-persisted record that ties a Place to a list of BusinessHourBlock entries and an all-day
 * flag, with a plain getter and setter for each field.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class BusinessHours extends RealmObject {
    private Place place;
    private RealmList<BusinessHourBlock> blocks;
    /**
     * Stored apart from blocks, and nothing in this class keeps the flag and the list in step.
     */
    private boolean allDay;


    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public RealmList<BusinessHourBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(RealmList<BusinessHourBlock> blocks) {
        this.blocks = blocks;
    }
}
