/*
 * Lists places to review in rows built from list_item_review_place. It supplies only the layout
 * and the base ViewHolder, leaving all binding and click handling to BasePlacesSection. It adds no
 * row actions of its own.
 */
package com.solrolia.carabao.section.explore;

import android.content.Context;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.PlacesController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.section.BasePlacesSection;
import com.solrolia.carabao.util.GuestManager;

public class ReviewPlacesSection extends BasePlacesSection<BasePlacesSection.ViewHolder> {

    public ReviewPlacesSection(Context context, PlacesController controller, PlaceDecorator placeDecorator,
                               GuestManager guestManager) {
        super(context, controller, placeDecorator, guestManager, R.layout.list_item_review_place);
    }

    @Override
    protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }
}
