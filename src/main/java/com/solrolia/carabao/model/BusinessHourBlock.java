package com.solrolia.carabao.model;

import io.realm.RealmObject;

import org.joda.time.LocalTime;

/**
 * Realm-persisted opening block of one day (1 = Sunday ... 7 = Saturday). Open and close are kept
 * as the time strings sent (e.g. "09:30") and read back as LocalTime.
 */
public class BusinessHourBlock extends RealmObject {
    private BusinessHours businessHours;
    private int dayOfWeek;
    private String open;
    private String close;

    public BusinessHours getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHours businessHours) {
        this.businessHours = businessHours;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public LocalTime getOpenTime() {
        return LocalTime.parse(getOpen());
    }

    public LocalTime getCloseTime() {
        return LocalTime.parse(getClose());
    }
}
