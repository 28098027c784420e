/*
 * Lists places in rows built from list_item_place, leaving binding and the common clicks to
 * BasePlacesSection and adding one action. Tapping a row's sources view opens the users list of
 * type PLACE_SOURCES for that place's id. onItemViewClick lets the base class handle the click
 * first, then finds the place by position in the same controller given to the base.
 */
package com.solrolia.carabao.section.explore;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.controller.PlacesController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.section.BasePlacesSection;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.IntentHelpers;

public class ExplorePlacesSection extends BasePlacesSection<BasePlacesSection.ViewHolder> {

    /**
     * Kept here as well as being passed to the base, so a clicked position can be resolved to a
     * Place.
     */
    private final PlacesController mController;

    public ExplorePlacesSection(Context context, PlacesController controller, PlaceDecorator decorator,
                                GuestManager guestManager) {
        super(context, controller, decorator, guestManager, R.layout.list_item_place);
        mController = controller;
    }

    @Override
    protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }

    @Override
    public void onItemViewClick(ViewHolder holder, int position, int viewType, @IdRes int viewId) {
        super.onItemViewClick(holder, position, viewType, viewId);
        final Place place = mController.get(position);
        // A position with no place is ignored, after the base class has already handled the click.
        if (place == null) {
            return;
        }
        if (viewId == R.id.place_sources) {
            onSourcesClicked(place);
        }
    }

    private void onSourcesClicked(Place place) {
        IntentHelpers.startUsersListActivity(mContext, UsersListActivity.ListType.PLACE_SOURCES, place.getId());
    }
}
