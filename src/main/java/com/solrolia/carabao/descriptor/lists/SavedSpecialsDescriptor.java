/*
 * Describes the places whose specials the user has saved. It loads places with a saved special
 * from Realm, drops those whose special is not active and orders the rest by when each special was
 * saved.
 */
package com.solrolia.carabao.descriptor.lists;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchSavedSpecialsJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.network.mapping.PlaceMapping;
import com.solrolia.carabao.util.SpecialUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedSpecialsDescriptor extends BaseDescriptor<Place> {

    public SavedSpecialsDescriptor() {
        super("/specials/saved", new PlaceMapping());
    }

    private RealmResults<Place> queryPlacesWithSavedSpecials(Realm realm) {
        return realm.where(Place.class)
                .isNotNull("savedSpecial")
                .findAll();
    }

    @Override
    public List<Place> queryCollection(Realm realm) {
        // Realm only narrows the set to places with a saved special. The active check needs
        // SpecialUtil, so it runs in Java.
        List<Place> places = queryPlacesWithSavedSpecials(realm);
        // A plain list is filled and sorted, so the live Realm results are never reordered.
        List<Place> sortedPlaces = new ArrayList<>(places.size());

        for (Place place : places) {
            if (SpecialUtil.isSpecialActive(place.getSpecial())) {
                sortedPlaces.add(place);
            }
        }

        // Ascending order puts the earliest-saved special first.
        Collections.sort(sortedPlaces, new SavedSpecialsComparator());
        return sortedPlaces;
    }

    @Override
    public FetchCollectionJob<Place> buildFetchCollectionJob() {
        return new FetchSavedSpecialsJob(this);
    }

    /**
     * This comparator assumes each place has a saved special with a creation time, which the
     * isNotNull query ensures for the first part only. A missing value would throw during sorting.
     */
    static class SavedSpecialsComparator implements Comparator<Place> {

        @Override
        public int compare(Place place1, Place place2) {
            SavedSpecial savedSpecial1 = place1.getSavedSpecial();
            SavedSpecial savedSpecial2 = place2.getSavedSpecial();

            return savedSpecial1.getCreatedAt().compareTo(savedSpecial2.getCreatedAt());
        }
    }
}
