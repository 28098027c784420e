/*
 * Base for place collections: it pairs places with the place mapping and builds a place fetch job.
 * A subclass may give a fixed path or compute one.
 */
package com.solrolia.carabao.descriptor.places;

import android.support.annotation.Nullable;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchPlacesJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.mapping.PlaceMapping;

public abstract class PlacesDescriptor extends BaseDescriptor<Place> {

    public PlacesDescriptor() {
        // The no-argument form passes a null path. A subclass using it, such as the explore
        // descriptor, overrides getResourcePath.
        this(null);
    }

    public PlacesDescriptor(@Nullable String resourcePath) {
        super(resourcePath, new PlaceMapping());
    }

    @Override
    public FetchCollectionJob<Place> buildFetchCollectionJob() {
        // The job receives this descriptor, so a subclass's path and parameters reach the request.
        return new FetchPlacesJob(this);
    }
}
