/*
 * Holds a review in progress for one place and carries it between Android components as a
 * Parcelable. It keeps the user ids to recommend to, a credit mapping, last ratings per id, and
 * per-id recommended and credited flags. writeToParcel and readFromParcel must keep the same field
 * order: placeId, then the recommendTo set as a long array through ModelUtil, then the four maps.
 * getCreditableUserIds derives the ids that are not yet credited from creditedStatuses.
 */
package com.solrolia.carabao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrolia.carabao.util.ModelUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DraftReview implements Parcelable {
    private long placeId;
    private Set<Long> recommendTo;
    private Map<Long, Long> creditTo;
    private Map<Long, Integer> lastRatings;
    private Map<Long, Boolean> recommendedStatuses;
    private Map<Long, Boolean> creditedStatuses;

    public DraftReview() {

    }

    public long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(long placeId) {
        this.placeId = placeId;
    }

    public Map<Long, Long> getCreditTo() {
        return creditTo;
    }

    public void setCreditTo(Map<Long, Long> creditTo) {
        this.creditTo = creditTo;
    }

    /**
     * Builds a new set on each call, holding an id only when its creditedStatuses value is false;
     * a null map gives an empty set. Example: {5:false, 7:true} yields {5}. A null value in the
     * map throws when it is unboxed for the negation.
     */
    public Set<Long> getCreditableUserIds() {
        Set<Map.Entry<Long, Boolean>> entries = null;
        if (creditedStatuses != null) entries = creditedStatuses.entrySet();

        Set<Long> ids = new HashSet<>();
        if (entries != null) {
            for (Map.Entry<Long, Boolean> entry : entries) {
                if (!entry.getValue()) ids.add(entry.getKey());
            }
        }

        return ids;
    }

    public Set<Long> getRecommendTo() {
        return recommendTo;
    }

    public void setRecommendTo(Set<Long> recommendTo) {
        this.recommendTo = recommendTo;
    }

    public Map<Long, Integer> getLastRatings() {
        return lastRatings;
    }

    public void setLastRatings(Map<Long, Integer> lastRatings) {
        this.lastRatings = lastRatings;
    }

    public Map<Long, Boolean> getRecommendedStatuses() {
        return recommendedStatuses;
    }

    public void setRecommendedStatuses(Map<Long, Boolean> recommendedStatuses) {
        this.recommendedStatuses = recommendedStatuses;
    }

    public Map<Long, Boolean> getCreditedStatuses() {
        return creditedStatuses;
    }

    public void setCreditedStatuses(Map<Long, Boolean> creditedStatuses) {
        this.creditedStatuses = creditedStatuses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order must match readFromParcel exactly.
        dest.writeLong(this.placeId);
        dest.writeLongArray(ModelUtil.toLongArray(this.recommendTo));
        dest.writeMap(this.creditTo);
        dest.writeMap(this.lastRatings);
        dest.writeMap(this.recommendedStatuses);
        dest.writeMap(this.creditedStatuses);
    }

    public static final Parcelable.Creator<DraftReview> CREATOR = new Parcelable.Creator<DraftReview>() {
        @Override
        public DraftReview createFromParcel(Parcel source) {
            return new DraftReview(source);
        }

        @Override
        public DraftReview[] newArray(int size) {
            return new DraftReview[size];
        }
    };

    public DraftReview(Parcel in) {
        readFromParcel(in);
    }

    @SuppressWarnings({"unchecked"})
    private void readFromParcel(Parcel in) {
        ClassLoader classLoader = DraftReview.class.getClassLoader();
        this.placeId = in.readLong();
        // The set is rebuilt from the long array through ModelUtil, so its concrete type comes
        // from that helper.
        this.recommendTo = ModelUtil.fromLongArray(in.createLongArray());
        // readHashMap is unchecked: key and value types are whatever was written, which is why the
        // warning is suppressed.
        this.creditTo = in.readHashMap(classLoader);
        this.lastRatings = in.readHashMap(classLoader);
        this.recommendedStatuses = in.readHashMap(classLoader);
        this.creditedStatuses = in.readHashMap(classLoader);
    }
}
