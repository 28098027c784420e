/*
 * Shows the places in one list. Tapping a row's sources view opens its recommenders list, and a
 * long press offers a menu whose first option removes the place from the list. Rows come from
 * ListPlacesController through BasePlacesSection. The menu listener captures the place when the
 * dialog is built, so the choice acts on that place and not on whatever later sits at the same
 * position.
 */
package com.solrolia.carabao.section.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.controller.ListPlacesController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.section.BasePlacesSection;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.IntentHelpers;

public class ListPlacesSection extends BasePlacesSection<ListPlacesSection.ViewHolder> {

    private final ListPlacesController mController;

    public ListPlacesSection(Context context, ListPlacesController controller,
            PlaceDecorator decorator, GuestManager guestManager) {
        super(context, controller, decorator, guestManager, R.layout.list_item_place);
        mController = controller;
    }

    @Override
    protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }

    @Override
    public void onItemViewClick(ViewHolder viewHolder, int position, int viewType, @IdRes int viewId) {
        // The base class handles its own view clicks first. This section then reacts only to the
        // sources view, and only when the place is not null.
        super.onItemViewClick(viewHolder, position, viewType, viewId);

        Place place = mController.get(position);
        if (place == null) {
            return;
        }

        if (viewId == R.id.place_sources) {
            onSourcesClicked(place);
        }
    }

    private void onSourcesClicked(Place place) {
        IntentHelpers.startUsersListActivity(
                mContext, UsersListActivity.ListType.PLACE_RECOMMENDERS, place.getId());
    }

    @Override
    public boolean onItemLongClick(ViewHolder viewHolder, int position, int viewType) {
        Resources resources = mContext.getResources();
        String[] options = resources.getStringArray(R.array.place_list_item_actions);

        // Options come from the place_list_item_actions array. The listener's which value is the
        // index into that array, and index 0 calls onDeletePlaceClick.
        new AlertDialog.Builder(mContext)
                .setItems(options, new ListPlaceItemMenuListener(position))
                .show();
        return true;
    }

    private void onDeletePlaceClick(Place place) {
        mController.removePlaceFromList(place);
    }

    class ListPlaceItemMenuListener implements DialogInterface.OnClickListener {

        /**
         * Place taken at long press, so the chosen option applies to it even if the list changes
         * while the dialog is open.
         */
        private final Place itemPlace;

        public ListPlaceItemMenuListener(int position) {
            itemPlace = mController.get(position);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any index other than 0 does nothing.
            switch (which) {
                case 0:
                    onDeletePlaceClick(itemPlace);
                    break;
            }
        }
    }

    /**
     * List rows never show distance: the inherited distanceView is hidden once, when the holder is
     * created.
     */
    static class ViewHolder extends BasePlacesSection.ViewHolder {
        public ViewHolder(Section section, View view) {
            super(section, view);
            distanceView.setVisibility(View.GONE);
        }
    }
}
