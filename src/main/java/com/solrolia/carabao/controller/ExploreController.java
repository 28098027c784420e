/*
 * Places controller for the explore screen. It builds one descriptor for each filter up front,
 * stores them by enum name, and switches between them by name. Paging is capped at a fixed loaded
 * offset, whichever filter is active.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.descriptor.places.ExplorePlacesDescriptor;

import java.util.HashMap;
import java.util.Map;

public class ExploreController extends PlacesController {

    public static final String TAG = "com.solrolia.carabao.controllers.ExploreController";

    private static final int MAX_OFFSET = 100;

    /**
     * Filled once in the constructor, so each filter keeps the same descriptor instance whenever
     * it is selected again.
     */
    private final Map<String, ExplorePlacesDescriptor> mFilterDescriptors = new HashMap<>();

    public ExploreController() {
        super();
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.LATEST);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.TRENDING);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.NEARBY);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.SPECIALS);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.BEST);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.FOLLOWING);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.HAVENT_TRIED);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.UNCHARTED);
        addDescriptorForFilter(ExplorePlacesDescriptor.Filter.OPEN_NOW);
    }

    private void addDescriptorForFilter(ExplorePlacesDescriptor.Filter filter) {
        mFilterDescriptors.put(filter.name(), new ExplorePlacesDescriptor(filter));
    }

    @Override
    public boolean shouldLoadMore() {
        return getLoadedOffset() < MAX_OFFSET && super.shouldLoadMore();
    }

    /**
     * The name must match an enum constant's name exactly, for example "OPEN_NOW". An unmatched
     * name passes null to setDescriptor.
     */
    public void setActiveFilterByName(String name) {
        setDescriptor(mFilterDescriptors.get(name));
    }
}
