/*
 * Describes a user's lists as shown for one place. It reuses the user-list fetch from its parent
 * but filters its own query. It hides the built-in Recommendations list unless the place already
 * sits in a list of that name.
 */
package com.solrolia.carabao.descriptor.lists;

import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.ModelUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.List;

public class PlaceListsDescriptor extends UserListsDescriptor {

    public static final String RECOMMENDATIONS_LIST_NAME = "Recommendations";

    private final long mUserId;
    private final long mPlaceId;
    /**
     * This is decided once in the constructor from the place's lists at that moment, and later
     * changes to the place do not update it.
     */
    private final boolean mShowsRecommendations;

    public PlaceListsDescriptor(User user, Place place) {
        super(user);
        // A null user or null place is stored as id 0.
        mUserId = user != null ? user.getId() : 0;
        mPlaceId = place != null ? place.getId() : 0;
        mShowsRecommendations = placeBelongsToRecommendations(place);
    }

    public Place getPlace(Realm realm) {
        return ModelUtil.findPlaceById(realm, mPlaceId);
    }

    @Override
    public List<CarabaoList> queryCollection(Realm realm) {
        RealmQuery<CarabaoList> query = realm.where(CarabaoList.class)
                .equalTo("userId", mUserId);

        // When hiding, only a list that is both named Recommendations and not custom is excluded.
        // A custom list with that name stays visible.
        if (!mShowsRecommendations) {
            query.not().beginGroup()
                    .equalTo("name", RECOMMENDATIONS_LIST_NAME)
                    .equalTo("custom", false)
                    .endGroup();
        }

        // Results are ordered by position, smallest first, as in the parent query.
        return query.findAllSorted("position", Sort.ASCENDING);
    }

    /**
     * Find out if a {@code Place} belongs to a <em>Recommendations</em> list.
     *
     * @param place {@code Place} to check.
     * @return {@code true} if one of the place's lists is named <em>Recommendations</em>.
     */
    private boolean placeBelongsToRecommendations(Place place) {
        // A null place or a place with no list collection counts as not in Recommendations. The
        // name match is exact and case-sensitive.
        List<CarabaoList> placeLists = place != null ? place.getLists() : null;
        if (placeLists != null) {
            for (CarabaoList list : placeLists) {
                if (RECOMMENDATIONS_LIST_NAME.equals(list.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
