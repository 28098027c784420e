package com.solrolia.carabao.activity;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ListPlacesController;
import com.solrolia.carabao.controller.ListSavedSpecialsController;
import com.solrolia.carabao.descriptor.lists.SavedSpecialsDescriptor;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.list.EmptySavedSpecialsSection;

/**
 * The places whose saved special is active, as a list screen. Removing a row deletes the saved
 * special. The layout and its injector are those of ListPlacesActivity.
 */
public class ListSavedSpecialsActivity extends ListPlacesActivity {

    @Override
    protected ListPlacesController createController() {
        return new CollectionController.Builder<>(ListSavedSpecialsController.class,
                "com.solrolia.carabao.controller.ListSavedSpecialsController")
                .descriptor(new SavedSpecialsDescriptor())
                .listener(this)
                .build(this);
    }

    @Override
    protected EmptySection createEmptySection() {
        return new EmptySavedSpecialsSection(this);
    }

    @Override
    protected void setupTitle() {
        setTitle(R.string.special_saved_list_title);
    }
}
