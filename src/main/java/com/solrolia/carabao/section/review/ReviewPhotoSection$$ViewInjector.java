/*
 * Binds the photo pager and its page indicator of a ReviewPhotoSection by id, failing if either is
 * missing, and reset nulls both fields again.
 */
package com.solrolia.carabao.section.review;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.CirclePageIndicator;

public class ReviewPhotoSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReviewPhotoSection target, Object source) {
    target.photosPager = (ViewPager) finder.findRequiredView(source, R.id.review_photos_pager, "field 'photosPager'");
    target.photosIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.indicator, "field 'photosIndicator'");
  }

  public static void reset(ReviewPhotoSection target) {
    target.photosPager = null;
    target.photosIndicator = null;
  }
}
