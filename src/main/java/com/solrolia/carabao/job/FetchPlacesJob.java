/*
 * Fetches a page of places for a places descriptor. When the offset is 0 the displayed places are
 * replaced, and otherwise the page is appended; a null response leaves them unchanged. Explore
 * descriptors have their query parameters checked before any request, so a query with no usable
 * position fails fast with IllegalStateException.
 */
package com.solrolia.carabao.job;

import android.text.TextUtils;

import com.solrolia.carabao.descriptor.places.ExplorePlacesDescriptor;
import com.solrolia.carabao.descriptor.places.PlacesDescriptor;
import com.solrolia.carabao.model.Place;
import com.path.android.jobqueue.Params;

import java.util.List;
import java.util.Map;

public class FetchPlacesJob extends FetchCollectionJob<Place> {

    public FetchPlacesJob(PlacesDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("explore"), descriptor);
    }

    @Override
    public void onExecute() throws Throwable {
        if (mDescriptor instanceof ExplorePlacesDescriptor) {
            ensureLocationValid((ExplorePlacesDescriptor) mDescriptor);
        }
        super.onExecute();
        List<Place> places = getResponse();
        if (places != null) {
            if (mDescriptor.getOffset() == 0) mDescriptor.setDisplayedObjects(places);
            else mDescriptor.appendDisplayedObjects(places);
        }
    }

    private void ensureLocationValid(ExplorePlacesDescriptor descriptor)
            throws IllegalStateException {
        Map<String, Object> params = descriptor.getParameters();
        // A valid explore needs either both latitude and longitude, or a location. For example,
        // latitude alone with no location throws, while location alone passes.
        if ((isParamEmpty(params, "latitude") ||
                isParamEmpty(params, "longitude")) &&
                isParamEmpty(params, "location"))
            throw new IllegalStateException("Cannot request for explore without latitude, " +
                    "longitude, or location.");
    }

    private boolean isParamEmpty(Map<String, Object> params, String paramName) {
        Object param = params.get(paramName);
        // A parameter counts as empty when it is absent or null, or when it is a CharSequence of
        // length zero. Non-null values that are not text, such as numbers, always count as
        // present.
        return param == null || param instanceof CharSequence &&
                TextUtils.isEmpty((CharSequence) param);
    }

}
