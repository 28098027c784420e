/*
 * Stores one menu item as a Realm object that links back to its MenuSection and holds its priced
 * options, with only accessors. sectionPosition repeats the section's position, so a query can
 * sort items by section and then by position without following the link.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-persisted item of a menu section, with its priced options. sectionPosition copies the
 * section's position so items sort by section first.
 */
public class MenuItem extends RealmObject {
    private long id;
    private String name;
    private String description;
    /**
     * Order within the item's own section.
     */
    private int position;
    private MenuSection section;
    /**
     * Not updated when the section's position changes, so whoever writes items must copy the value
     * each time.
     */
    private int sectionPosition;
    /**
     * On an unmanaged item this stays null until setOptions is called.
     */
    private RealmList<MenuOption> options;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MenuSection getSection() {
        return section;
    }

    public void setSection(MenuSection section) {
        this.section = section;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public RealmList<MenuOption> getOptions() {
        return options;
    }

    public void setOptions(RealmList<MenuOption> options) {
        this.options = options;
    }
}
