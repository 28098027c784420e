/*
 * Points the users collection at /places/{id}/sources for one place id; the mapping and the
 * FetchUsersJob come from UsersDescriptor.
 */
package com.solrolia.carabao.descriptor.users;

import java.util.Locale;

public class PlaceSourcesDescriptor extends UsersDescriptor {
    public static final String TAG = PlaceSourcesDescriptor.class.getName();

    private final long mPlaceId;

    public PlaceSourcesDescriptor(long placeId) {
        mPlaceId = placeId;
    }

    @Override
    public String getResourcePath() {
        // For example, place 3 gives /places/3/sources.
        return String.format(Locale.US, "/places/%d/sources", mPlaceId);
    }
}
