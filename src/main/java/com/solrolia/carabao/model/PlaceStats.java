/*
 * Realm-persisted snapshot of counters for one Place: recommendations, reviews, reviewers, and
 * reviews split by star rating from five down to one. Each member is a plain field accessor.
 * Nothing here checks that the five star buckets add up to reviewsCount or that any counter is
 * non-negative, so consistency rests with whoever fills the object.
 */
package com.solrolia.carabao.model;

import io.realm.RealmObject;

public class PlaceStats extends RealmObject {
    /**
     * The Place these numbers describe; setting it changes no counter.
     */
    private Place place;
    /**
     * Counters are plain ints that start at 0 in a fresh object until set.
     */
    private int recommendationsCount;
    private int reviewsCount;
    /**
     * One independent counter per star value; a full breakdown needs all five read together.
     */
    private int fiveStarReviewsCount;
    private int fourStarReviewsCount;
    private int threeStarReviewsCount;
    private int twoStarReviewsCount;
    private int oneStarReviewsCount;
    private int reviewersCount;

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public int getRecommendationsCount() {
        return recommendationsCount;
    }

    public void setRecommendationsCount(int recommendationsCount) {
        this.recommendationsCount = recommendationsCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public int getReviewersCount() {
        return reviewersCount;
    }

    public void setReviewersCount(int reviewersCount) {
        this.reviewersCount = reviewersCount;
    }

    public int getFiveStarReviewsCount() {
        return fiveStarReviewsCount;
    }

    public void setFiveStarReviewsCount(int fiveStarReviewsCount) {
        this.fiveStarReviewsCount = fiveStarReviewsCount;
    }

    public int getFourStarReviewsCount() {
        return fourStarReviewsCount;
    }

    public void setFourStarReviewsCount(int fourStarReviewsCount) {
        this.fourStarReviewsCount = fourStarReviewsCount;
    }

    public int getThreeStarReviewsCount() {
        return threeStarReviewsCount;
    }

    public void setThreeStarReviewsCount(int threeStarReviewsCount) {
        this.threeStarReviewsCount = threeStarReviewsCount;
    }

    public int getTwoStarReviewsCount() {
        return twoStarReviewsCount;
    }

    public void setTwoStarReviewsCount(int twoStarReviewsCount) {
        this.twoStarReviewsCount = twoStarReviewsCount;
    }

    public int getOneStarReviewsCount() {
        return oneStarReviewsCount;
    }

    public void setOneStarReviewsCount(int oneStarReviewsCount) {
        this.oneStarReviewsCount = oneStarReviewsCount;
    }
}
