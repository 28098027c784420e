/*
 * Binds the photo pager and its page indicator into a ViewPhotoActivity. Both are required, so
 * inject fails if the layout lacks either, and reset nulls both fields to release the views.
 */
package com.solrolia.carabao.activity;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.CirclePageIndicator;

@SuppressWarnings("all")
public class ViewPhotoActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final ViewPhotoActivity target, Object source) {

        target.photosPager = (ViewPager) finder.findRequiredView(source, R.id.photos_pager, "field 'photosPager'");
        target.photosIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.photos_indicator,
                "field 'photosIndicator'");
    }

    public static void reset(ViewPhotoActivity target) {
        target.photosPager = null;
        target.photosIndicator = null;
    }
}
