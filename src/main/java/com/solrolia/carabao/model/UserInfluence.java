/*
 * Stores one user's influence figures as a Realm model: a double score and two long counters, read
 * and written through accessor pairs.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted influence of one user, tied to the user by userId.
 */
public class UserInfluence extends RealmObject {
    /**
     * A plain id, not a link, so nothing here keeps it matching the User whose influence field
     * points at this record.
     */
    private long userId;
    private double score;
    private long recommendations;
    private long credits;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public long getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(long recommendations) {
        this.recommendations = recommendations;
    }

    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }
}
