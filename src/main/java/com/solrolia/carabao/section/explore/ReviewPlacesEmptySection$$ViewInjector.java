/*
 * Attaches a debouncing click listener to the suggest-place button of a ReviewPlacesEmptySection,
 * so a tap calls onSuggestPlaceClick while rapid repeat taps are dropped. reset has nothing to
 * clear because no view is kept in a field.
 */
package com.solrolia.carabao.section.explore;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class ReviewPlacesEmptySection$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ReviewPlacesEmptySection target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.review_places_suggest_place, "method 'onSuggestPlaceClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onSuggestPlaceClick();
                }
            });
    }

    public static void reset(ReviewPlacesEmptySection target) {
    }
}
