/*
 * Shows a place's reviews as a list section built on the shared reviews section, using the place
 * review row layout and a holder that adds an ordinal label. A non-null place decorator without
 * stats makes the section report no rows; a null decorator leaves the base count unchanged. Each
 * holder makes its ordinal view visible when created and, on bind, fills the base fields before
 * setting the ordinal text.
 */
package com.solrolia.carabao.section.place;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ReviewsController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.section.BaseReviewsSection;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.GuestManager;

public class PlaceReviewsSection extends BaseReviewsSection<PlaceReviewsSection.ViewHolder> {
    private final PlaceDecorator mPlaceDecorator;

    public PlaceReviewsSection(Context context, PlaceDecorator placeDecorator,
                               ReviewsController reviewsController, ReviewDecorator basicDecorator,
                               GuestManager guestManager) {
        super(context, reviewsController, basicDecorator, guestManager, R.layout.list_item_place_review);
        mPlaceDecorator = placeDecorator;
    }

    @Override
    public int getItemCount() {
        // With 12 reviews from the base count and hasStats() false this returns 0, so no rows
        // show; with hasStats() true it returns 12.
        return (mPlaceDecorator == null || mPlaceDecorator.hasStats()) ? super.getItemCount() : 0;
    }

    @Override
    protected PlaceReviewsSection.ViewHolder onCreateViewHolderForView(View view) {
        return new PlaceReviewsSection.ViewHolder(this, view);
    }

    public static class ViewHolder extends BaseReviewsSection.ViewHolder {
        @InjectView(R.id.review_meta_ordinal_textview)
        public TextView ordinalView;

        public ViewHolder(Section section, View itemView) {
            super(section, itemView);

            // Reads ordinalView, so this relies on the base constructor having already bound it;
            // otherwise the field is still null here.
            ordinalView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(Context context, ReviewDecorator decorator) {
            super.bind(context, decorator);

            // The base bind runs first, so the ordinal is set after the shared review fields are
            // filled.
            ordinalView.setText(decorator.getFormattedOrdinal());
        }
    }
}
