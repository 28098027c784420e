/*
 * Binds and unbinds the two views of WriteReviewActivity. inject looks up the container and the
 * content editor by resource id through the given finder and casts them into the activity's
 * package-visible fields. reset sets both fields back to null.
 */
package com.solrolia.carabao.activity;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

public class WriteReviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrolia.carabao.activity.WriteReviewActivity target, Object source) {
    target.containerView = (android.view.ViewGroup) finder.findRequiredView(source, R.id.write_review_container, "field 'containerView'");
    target.contentView = (com.solrolia.carabao.widget.CarabaoEditText) finder.findRequiredView(source, R.id.write_review_content, "field 'contentView'");
  }

  public static void reset(com.solrolia.carabao.activity.WriteReviewActivity target) {
    target.containerView = null;
    target.contentView = null;
  }
}
