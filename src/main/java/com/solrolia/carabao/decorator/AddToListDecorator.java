/*
 * Marks a list as selected when the place given at construction already belongs to it, so a list
 * picker can show which lists hold that place.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.model.Place;

import java.util.List;

public class AddToListDecorator extends ListDecorator {
    private final Place mPlace;

    public AddToListDecorator(Context context, Place place) {
        super(context);

        mPlace = place;
    }

    /**
     * True only when the place has lists and they include this decorator's list model.
     */
    private boolean containsPlace(Place place) {
        List lists = place.getLists();
        return lists != null && lists.contains(model);
    }

    @Override
    public boolean isSelected() {
        return containsPlace(mPlace);
    }
}
