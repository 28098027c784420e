/*
 * Describes the users for one place at /places/{id}/recommenders, fetched through the inherited
 * FetchUsersJob.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class PlaceRecommendersDescriptor extends UsersDescriptor {
    public static final String TAG = PlaceRecommendersDescriptor.class.getName();

    private final long mPlaceId;

    public PlaceRecommendersDescriptor(long placeId) {
        mPlaceId = placeId;
    }

    @Override
    public String getResourcePath() {
        // Locale.US formats the id as ASCII digits, e.g. 7 gives /places/7/recommenders.
        return String.format(Locale.US, "/places/%d/recommenders", mPlaceId);
    }
}
