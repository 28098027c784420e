/*
 * Empty state for a place with no reviews. It fills the remaining list height and offers a button
 * that starts the review screen for that place through GuestManager.
 */
package com.solrolia.carabao.section.place;

import android.content.Context;
import android.content.Intent;

import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.ReviewPlaceActivity;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.util.GuestManager;

public class EmptyPlaceReviewsSection extends EmptySection {

    private final PlaceDecorator mDecorator;
    private final GuestManager mGuestManager;


    public EmptyPlaceReviewsSection(Context context, PlaceDecorator decorator,
            GuestManager guestManager) {
        super(context, R.string.place_no_reviews, R.layout.view_place_empty_reviews);
        mDecorator = decorator;
        mGuestManager = guestManager;
        setFillsRemainingHeight(true);
    }

    @OnClick(R.id.place_no_reviews_button)
    public void onReviewPlaceClick() {
        Intent intent = new Intent(mContext, ReviewPlaceActivity.class);
        // The place id comes from the decorator's model, so that model must be set before the
        // button is tapped.
        intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", mDecorator.getModel().getId());
        // The intent is handed to GuestManager under a label instead of being started here.
        mGuestManager.protectAction("Review (Place Profile)", intent);
    }
}
