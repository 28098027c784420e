/*
 * Describes the places inside one list. It keeps only the list id, builds the request path from
 * it, finds the list in Realm on demand and hands itself to a list-places fetch job.
 */
package com.solrolia.carabao.descriptor.lists;

import com.solrolia.carabao.descriptor.BaseDescriptor;
import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.job.FetchListPlacesJob;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.network.mapping.PlaceMapping;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;

import java.util.Locale;

public class ListPlacesDescriptor extends BaseDescriptor<Place> {

    public static final String TAG = "com.solrolia.carabao.descriptor.lists.ListPlacesDescriptor";

    private final long mListId;

    public ListPlacesDescriptor(CarabaoList list) {
        // A null list becomes id 0, which gives the path "/lists/0/places".
        this(list != null ? list.getId() : 0);
    }

    public ListPlacesDescriptor(long listId) {
        // No fixed path is passed here, because the path depends on the list id and comes from the
        // override below.
        super(new PlaceMapping());
        this.mListId = listId;
    }

    public CarabaoList getList(Realm realm) {
        return ModelUtil.findListById(realm, mListId);
    }

    @Override
    public String getResourcePath() {
        // Locale.US keeps the digits ASCII, so id 42 always yields "/lists/42/places".
        return String.format(Locale.US, "/lists/%d/places", mListId);
    }

    @Override
    public FetchCollectionJob<Place> buildFetchCollectionJob() {
        return new FetchListPlacesJob(this);
    }
}
