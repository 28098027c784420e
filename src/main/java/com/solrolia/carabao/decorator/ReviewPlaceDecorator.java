/*
 * Place decorator for the review-writing screen that adds a fallback title and rating-specific
 * placeholder hints.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Place;

public class ReviewPlaceDecorator extends PlaceDecorator {

    public ReviewPlaceDecorator(Context context, @Nullable Place place) {
        super(context, place);
    }

    /**
     * Without a place, the review-place screen title is used as the name.
     */
    @Override
    public String getName() {
        return model != null ? super.getName() : getString(R.string.title_activity_review_place);
    }

    /**
     * Rating 1 selects hints[0]; ratings of 0 or less, or beyond the array, give an empty hint.
     */
    public String getContentPlaceholder(int rating) {
        String[] hints = getStringArray(R.array.review_place_hint);
        int position = rating - 1;
        String hint = "";

        if (rating > 0 && position < hints.length) {
            hint = hints[position];
        }

        return hint;
    }
}
