/*
 * Stores one place credited to a user's influence as a Realm object that links the Place and the
 * UserInfluence and holds an int score. It has only accessors.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

/**
 * Realm-persisted place credited to a user's influence, with its score.
 */
public class CreditedPlace extends RealmObject {
    /**
     * No range is enforced on the score.
     */
    private int score;
    private Place place;
    private UserInfluence influence;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public UserInfluence getInfluence() {
        return influence;
    }

    public void setInfluence(UserInfluence influence) {
        this.influence = influence;
    }
}
