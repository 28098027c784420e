/*
 * Fetches a place's menu sections and makes the stored set match the response. After the inherited
 * fetch, a single transaction deletes stored sections whose ids are not in the response and links
 * every returned section to the place. If stored sections are 1, 2 and 3 and the response has 2, 3
 * and 4, section 1 is deleted and sections 2, 3 and 4 point at the place.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.descriptor.PlaceMenuDescriptor;
import com.solrolia.carabao.model.MenuSection;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.util.ModelUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchPlaceMenuJob extends FetchCollectionJob<MenuSection> {
    private final PlaceMenuDescriptor mDescriptor;

    public FetchPlaceMenuJob(PlaceMenuDescriptor descriptor) {
        super(new Params(Priority.UX).groupBy("place"), descriptor);
        mDescriptor = descriptor;
    }

    @Override
    public void onExecute() throws Throwable {
        super.onExecute();

        final Place place = mDescriptor.getPlace(getRealm());
        final List<MenuSection> sections = getResponse();
        if (place != null && sections != null) {
            // Deletion and assignment share one transaction, so other Realm readers see both
            // changes or neither.
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    removeSectionsMissingFromResponse(realm, place, sections);
                    assignSectionsToPlace(realm, place, sections);
                }
            });
        }
    }

    private void removeSectionsMissingFromResponse(Realm realm, Place place, List<MenuSection> response) {
        // A set of ids makes each membership check constant-time while scanning the stored
        // sections.
        Set<Long> ids = new HashSet<>(response.size());
        for (MenuSection section : response) {
            ids.add(section.getId());
        }

        List<MenuSection> sections = realm.where(MenuSection.class)
                .equalTo("place.id", place.getId())
                .findAll();
        List<MenuSection> sectionsToDelete = new ArrayList<>(sections.size());

        for (MenuSection section : sections) {
            if (!ids.contains(section.getId())) {
                sectionsToDelete.add(section);
            }
        }

        // ModelUtil is called only when at least one section is to be deleted.
        if (sectionsToDelete.size() > 0) {
            ModelUtil.deleteMenuSections(realm, sectionsToDelete);
        }
    }

    private void assignSectionsToPlace(Realm realm, Place place, List<MenuSection> response) {
        for (MenuSection section : response) {
            section.setPlace(place);
        }
    }
}
