/*
 * Place decorator for places shown inside a list; it overrides PlaceDecorator's visited-sources
 * methods to read the place's recommenders.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceRecommenders;
import com.solrolia.carabao.model.User;

import java.util.Collections;
import java.util.List;

public class ListPlaceDecorator extends PlaceDecorator {
    public ListPlaceDecorator(Context context) {
        super(context);
    }

    public ListPlaceDecorator(Context context, Place place) {
        super(context, place);
    }

    @Override
    public boolean hasVisitedSources() {
        PlaceRecommenders recommenders = model.getRecommenders();
        // True only when recommenders exist and their total is positive.
        return recommenders != null && recommenders.getTotal() > 0;
    }

    @Override
    public List<User> getVisitedSources() {
        PlaceRecommenders recommenders = model.getRecommenders();
        // With no recommenders an empty list is returned instead of null.
        return recommenders != null ? recommenders.getRecent() : Collections.<User>emptyList();
    }

    @Override
    public String getVisitedSourcesDescription() {
        PlaceRecommenders recommenders = model.getRecommenders();
        // The total picks the plural form and is also the displayed number, e.g. 1200 appears as
        // 1,200 under an English locale; no recommenders gives the quantity 0 form.
        int recommendersCount = recommenders != null ? recommenders.getTotal() : 0;
        return getQuantityString(R.plurals.place_recommenders_count, recommendersCount,
                numberFormatter.format(recommendersCount));
    }
}
