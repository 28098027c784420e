/*
 * Holds one badge's data as a Realm object with plain getters and setters and no logic. The owner
 * is kept twice, as the userId number and as a User link. The copy texts, progress and unlock time
 * are stored as given, with no checks in the setters.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted badge of one user, with its copy texts and progress. A null unlockedAt means
 * the badge is still locked.
 */
public class Badge extends RealmObject {
    private long id;
    /**
     * userId and user both name the owner. The setters do not keep them in step, so a writer must
     * set both.
     */
    private long userId;
    private User user;
    private String name;
    private String imagePath;
    /**
     * Kept as a String. Nothing here parses it.
     */
    private String color;
    /**
     * Four texts for the badge's states: summary, not yet earned, earned and padlocked. This class
     * only stores them.
     */
    private String summaryCopy;
    private String unearnedCopy;
    private String earnedCopy;
    private String padlockCopy;
    /**
     * No range is enforced on progress.
     */
    private double progress;
    private Date unlockedAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSummaryCopy() {
        return summaryCopy;
    }

    public void setSummaryCopy(String summaryCopy) {
        this.summaryCopy = summaryCopy;
    }

    public String getUnearnedCopy() {
        return unearnedCopy;
    }

    public void setUnearnedCopy(String unearnedCopy) {
        this.unearnedCopy = unearnedCopy;
    }

    public String getEarnedCopy() {
        return earnedCopy;
    }

    public void setEarnedCopy(String earnedCopy) {
        this.earnedCopy = earnedCopy;
    }

    public String getPadlockCopy() {
        return padlockCopy;
    }

    public void setPadlockCopy(String padlockCopy) {
        this.padlockCopy = padlockCopy;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public Date getUnlockedAt() {
        return unlockedAt;
    }

    /**
     * Passing null marks the badge as locked again.
     */
    public void setUnlockedAt(Date unlockedAt) {
        this.unlockedAt = unlockedAt;
    }
}
