/*
 * Works out whether a user may be picked in a user list, and the text that explains why when they
 * may not. The descriptor tag is matched against two fully qualified descriptor names to choose
 * recommending rules, crediting rules, or neither; any other tag makes every user pickable with an
 * empty reason. Per-user state is read by the decorated user's id from maps held by the draft
 * review. Call setDraftReview before isPickable or getDisabledReason. Without a draft review the
 * maps are null, so the user counts as not recommended, not credited and rated -1.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.DraftReview;

import java.util.Map;

public class PickUserDecorator extends UserDecorator {
    private final String mDescriptorTag;
    private DraftReview mDraftReview;
    public PickUserDecorator(Context context, String descriptorTag) {
        super(context);
        mDescriptorTag = descriptorTag;
    }

    public void setDraftReview(DraftReview draftReview) {
        mDraftReview = draftReview;
    }

    private boolean isForRecommending() {
        return mDescriptorTag.equals("com.solrolia.carabao.descriptoer.users.RecommendableUsersDescriptor");
    }

    private boolean isForCrediting() {
        return mDescriptorTag.equals("com.solrolia.carabao.descriptoer.users.CreditableUsersDescriptor");
    }

    private Map<Long, Boolean> getRecommendedStatuses() {
        return mDraftReview != null ? mDraftReview.getRecommendedStatuses() : null;
    }

    private Map<Long, Boolean> getCreditedStatuses() {
        return mDraftReview != null ? mDraftReview.getCreditedStatuses() : null;
    }

    private Map<Long, Integer> getLastRatings() {
        return mDraftReview != null ? mDraftReview.getLastRatings() : null;
    }

    /**
     * Gives the stored rating for the decorated user, or -1 when there is no draft review. Only a
     * value above zero counts as reviewed in wasReviewed.
     */
    private int getLastRating() {
        long userId = model.getId();
        Map<Long, Integer> lastRatings = getLastRatings();

        if (lastRatings != null)
            return lastRatings.get(userId);

        return -1;
    }

    private boolean wasRecommended() {
        long userId = model.getId();
        Map<Long, Boolean> recommendedStatuses = getRecommendedStatuses();

        return recommendedStatuses != null && recommendedStatuses.get(userId);
    }

    private boolean wasReviewed() {
        return getLastRating() > 0;
    }

    private boolean wasCredited() {
        long userId = model.getId();
        Map<Long, Boolean> creditedStatuses = getCreditedStatuses();

        return creditedStatuses != null && creditedStatuses.get(userId);
    }
    /**
     * For recommending, a user is blocked once recommended or once rated above zero. For
     * crediting, a user is blocked only once credited.
     */
    public boolean isPickable() {
        if (isForRecommending()) {
            return !(wasRecommended() || wasReviewed());
        } else if (isForCrediting()) {
            return !wasCredited();
        }
        return true;
    }

    public String getDisabledReason() {
        if (isForRecommending()) {
            return getDisabledRecommendationReason();
        } else if (isForCrediting()) {
            return getDisabledCreditReason();
        }
        return "";
    }

    /**
     * The recommended check runs first, so a user who is both recommended and reviewed gets the
     * recommended message.
     */
    private String getDisabledRecommendationReason() {
        if (wasRecommended()) {
            return getString(R.string.recommend_place_already_recommended);
        } else if (wasReviewed()) {
            String[] reviewReasons = getStringArray(R.array.recommend_place_already_reviewed);
            String reason = "";
            int lastRating = getLastRating();

            // The rating is a 1-based index into the message array, so rating 3 selects
            // reviewReasons[2]. Ratings outside 1..length leave the reason empty.
            if (lastRating > 0 && lastRating <= reviewReasons.length) {
                reason = reviewReasons[lastRating - 1];
            }

            return reason;
        }
        return "";
    }

    private String getDisabledCreditReason() {
        if (wasCredited()) {
            return getString(R.string.credit_place_already_credited);
        }
        return "";
    }
}
