/*
 * Binds the five views of a place info window to the fields of an
 * ExploreMapSection.PlaceInfoWindowHolder, and clears them again. inject looks up each id in
 * source through the Finder. The Finder fails with the quoted field name when a view is absent.
 * reset sets the same five fields to null so the holder stops referencing the view tree.
 */
package com.solrolia.carabao.section.explore;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class ExploreMapSection$PlaceInfoWindowHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ExploreMapSection.PlaceInfoWindowHolder target, Object source) {
        View view;
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown
        // here.
        view = finder.findRequiredView(source, R.id.place_info_window_name, "field 'nameView'");
        target.nameView = (TextView) view;
        view = finder.findRequiredView(source, R.id.place_info_window_rating, "field 'ratingBar'");
        target.ratingBar = (RatingBar) view;
        view = finder.findRequiredView(source, R.id.place_info_window_review_count, "field 'reviewCountView'");
        target.reviewCountView = (TextView) view;
        view = finder.findRequiredView(source, R.id.place_info_window_no_reviews, "field 'emptyReviewsView'");
        target.emptyReviewsView = (TextView) view;
        view = finder.findRequiredView(source, R.id.place_info_window_category, "field 'categoryView'");
        target.categoryView = (TextView) view;
    }

    public static void reset(ExploreMapSection.PlaceInfoWindowHolder target) {
        target.nameView = null;
        target.ratingBar = null;
        target.reviewCountView = null;
        target.emptyReviewsView = null;
        target.categoryView = null;
    }
}
