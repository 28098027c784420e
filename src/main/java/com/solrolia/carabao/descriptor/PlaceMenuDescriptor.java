/*
 * Describes one place's menu: the server path comes from the place id, queryCollection returns its
 * sections in position order, and queryItemsCollection returns the items across all of those
 * sections. buildFetchCollectionJob gives the descriptor to the job that loads the menu.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchPlaceMenuJob;
import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuSection;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.mapping.MenuSectionMapping;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.Locale;

public class PlaceMenuDescriptor extends BaseDescriptor<MenuSection> {
    private final long mPlaceId;

    public PlaceMenuDescriptor(Place place) {
        this(place != null ? place.getId() : 0);
    }

    public PlaceMenuDescriptor(long placeId) {
        // Place 7 gives "/places/7/menu"; a null place gives id 0 and "/places/0/menu".
        super(String.format(Locale.US, "/places/%d/menu", placeId), new MenuSectionMapping());
        mPlaceId = placeId;
    }

    public Place getPlace(Realm realm) {
        return ModelUtil.findPlaceById(realm, mPlaceId);
    }

    @Override
    public List<MenuSection> queryCollection(Realm realm) {
        return realm.where(MenuSection.class).equalTo("place.id", mPlaceId).findAllSorted("position", Sort.ASCENDING);
    }

    public List<MenuItem> queryItemsCollection(Realm realm) {
        final RealmResults<MenuItem> allItems = realm.where(MenuItem.class)
                .equalTo("section.place.id", mPlaceId).findAll();

        // Sorts by section position first, then by item position, so items come out grouped in
        // menu order, with section 0's items before section 1's.
        allItems.sort("sectionPosition", Sort.ASCENDING, "position", Sort.ASCENDING);

        return allItems;
    }

    @Override
    public FetchCollectionJob<MenuSection> buildFetchCollectionJob() {
        return new FetchPlaceMenuJob(this);
    }
}
