/*
 * Shows the outcome of a submitted review as a one- or two-page pager. The summary page holds an
 * ordinal and a description, and when the review has a badge, a badge page comes before it. The
 * review comes from a ReviewController looked up or created by the id in the intent, and two
 * decorators turn that review and its badge into display text. Both pages are views already in the
 * layout, so the pager adapter hands them out instead of inflating new ones. Done sets RESULT_OK
 * and finishes.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.ReviewController;
import com.solrolia.carabao.decorator.BadgeDecorator;
import com.solrolia.carabao.decorator.ReviewSummaryDecorator;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.widget.BadgeImageView;
import com.solrolia.carabao.widget.CirclePageIndicator;
import com.solrolia.carabao.widget.TextileView;

public class ReviewSummaryActivity extends BaseActivity implements ObjectController.ObjectControllerListener {

   /**
    * Intent extra holding the review id as a long; when the extra is missing, 0 is used.
    */
   public static final String INTENT_EXTRA_REVIEW_ID = "com.solrolia.carabao.activities.REVIEW_ID_ARG";

   @InjectView(R.id.review_summary_pager)
   ViewPager summaryPager;

   @InjectView(R.id.review_summary_pager_indicator)
   CirclePageIndicator pagerIndicator;

   @InjectView(R.id.review_summary_submitted_page)
   ViewGroup submittedPageView;

   @InjectView(R.id.review_summary_ordinal)
   TextView ordinalView;

   @InjectView(R.id.review_summary_description)
   TextileView descriptionView;

   @InjectView(R.id.review_summary_badge_page)
   ViewGroup badgePageView;

   @InjectView(R.id.review_summary_badge_icon)
   BadgeImageView badgeIconView;

   @InjectView(R.id.review_summary_badge_description)
   TextileView badgeDescriptionView;

   private ReviewController mController;
   private ReviewSummaryDecorator mDecorator;
   private BadgeDecorator mBadgeDecorator;
   private ReviewSummaryPagerAdapter mAdapter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_review_summary);
      // Injection must come first because createPagerAdapter uses summaryPager and pagerIndicator.
      ButterKnife.inject(this);

      createController();
      createDecorator();
      createPagerAdapter();

      setupActionBarAsLogo(false);
   }

   @Override
   protected void onResume() {
      super.onResume();

      Analytics.trackScreenView("Review Summary");

      // The view is refilled on every resume, not only at creation.
      configureView();
   }

   /*----------*
    | Creation |
    *----------*/

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createController() {
      mController = ControllerHelper.lookupOrCreateController(this, ReviewController.class,
         "com.solrolia.carabao.controllers.ReviewController",
         getIntent().getLongExtra(INTENT_EXTRA_REVIEW_ID, 0));
      mController.setListener(this);
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createDecorator() {
      mDecorator = new ReviewSummaryDecorator(this, mController.getObject());
      // getObject() is dereferenced directly, so the controller must already hold a review at this
      // point.
      mBadgeDecorator = new BadgeDecorator(this, mController.getObject().getBadge());
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createPagerAdapter() {
      mAdapter = new ReviewSummaryPagerAdapter();
      summaryPager.setAdapter(mAdapter);
      // The limit equals the page count at creation, 1 or 2, so no page is detached while swiping.
      summaryPager.setOffscreenPageLimit(mAdapter.getCount()); // Keeps all pages alive.
      pagerIndicator.setViewPager(summaryPager);
   }


   /*---------*
    | Helpers |
    *---------*/

   private void configureView() {
      ordinalView.setText(mDecorator.getSummaryOrdinal());
      descriptionView.setTextile(mDecorator.getSummaryDescription());
      if (mDecorator.hasBadge()) {
         pagerIndicator.setVisibility(View.VISIBLE);
         badgeIconView.setBadge(this, mBadgeDecorator);
         badgeDescriptionView.setTextile(mBadgeDecorator.getSummaryDescription());
      } else {
         // Only a single page without a badge, so hide the indicator.
         pagerIndicator.setVisibility(View.INVISIBLE);
      }
   }

   /*----------*
    | Listener |
    *----------*/

   @OnClick(R.id.review_summary_done)
   public void onDoneClicked() {
      Analytics.trackEvent("User admitted he's so awesome");
      setResult(RESULT_OK);
      finish();
   }

   /**
    * Executed when an item in the controller has been changed.
    *
    * @param objectController The modified ObjectController.
    */
   @Override
   public void onObjectChanged(ObjectController objectController) {
      // The decorators are rebuilt from the changed review, then the adapter and indicator recount
      // pages, because getCount and getItemPosition both depend on hasBadge.
      createDecorator();
      if (mAdapter != null) {
         mAdapter.notifyDataSetChanged();
         pagerIndicator.notifyDataSetChanged();
      }
      configureView();
   }

   @Override
   public void onObjectDidCancelLoad(ObjectController objectController) {
      // Nothing to perform.
   }

   @Override
   public void onObjectReloaded(ObjectController objectController) {
      // Nothing to perform.
   }

   @Override
   public void onObjectDeleted(ObjectController objectController) {
      // Nothing to perform.
   }

   /*----------*
    | Adapters |
    *----------*/

   /**
    * PagerAdapter for the summary activity.
    */
   private class ReviewSummaryPagerAdapter extends PagerAdapter {

      @Override
      public boolean isViewFromObject(View view, Object object) {
         // Each page is a layout view itself, so instantiateItem returns the view as its own key.
         return view == object;
      }

      @Override
      public int getCount() {
         // With a badge there are two pages, the badge at 0 and the summary at 1; otherwise only
         // the summary exists, at 0.
         if (mDecorator.hasBadge()) {
            return 2;
         } else {
            return 1;
         }
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         if (mDecorator.hasBadge()) {
            if (position == 0) {
               return badgePageView;
            } else if (position == 1) {
               return submittedPageView;
            }
         } else {
            if (position == 0) {
               return submittedPageView;
            }
         }
         // Positions outside those cases return null.
         return null;
      }

      @Override
      public int getItemPosition(Object object) {
         // Example: if the badge disappears, the badge page reports POSITION_NONE and the summary
         // page moves from position 1 to 0.
         if (object == badgePageView) {
            return mDecorator.hasBadge() ? 0 : POSITION_NONE;
         }
         return mDecorator.hasBadge() ? 1 : 0;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         // Do not remove views.
      }
   }
}
