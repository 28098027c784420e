/*
 * Stores one category as a Realm object that links both up and down the tree: parentId and parent
 * point to the parent, and children holds the sub-categories. The setters do not keep these fields
 * in step, so whoever builds the tree must set each side.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-persisted place category. A top category has parentId 0 and holds its sub-categories in
 * children.
 */
public class Category extends RealmObject {
    private long id;
    private String name;
    /**
     * Numeric copy of the parent's id, which a query can use without following parent.
     */
    private long parentId;
    private Category parent;
    /**
     * On an unmanaged object this stays null until setChildren is called.
     */
    private RealmList<Category> children;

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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public Category getParent() {
        return parent;
    }

    public void setParent(Category parent) {
        this.parent = parent;
    }

    public RealmList<Category> getChildren() {
        return children;
    }

    public void setChildren(RealmList<Category> children) {
        this.children = children;
    }
}
