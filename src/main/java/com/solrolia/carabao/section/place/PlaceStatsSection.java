/*
 * Shows a place's rating statistics as a swipeable pager whose pages already exist in the layout:
 * average rating, rating breakdown, and counts of reviews, reviewers and recommendations. The
 * section is hidden when the place has no stats. onCreateViewHolderForView has to run before
 * configureView, since it builds the label array and pager adapter that configureView uses.
 * configureView fills each view from the decorator, refreshes the pager and then picks one text
 * size for the three count labels from the longest text.
 */
package com.solrolia.carabao.section.place;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.util.ViewUtil;
import com.solrolia.carabao.widget.CirclePageIndicator;
import com.solrolia.carabao.widget.RatingDisbursalView;

import timber.log.Timber;

public class PlaceStatsSection extends SimpleSection {
    @InjectView(R.id.place_stats_pager)
    ViewPager statsPager;

    @InjectView(R.id.indicator)
    CirclePageIndicator statsPagerIndicator;

    @InjectView(R.id.place_stats_page_rating)
    View averageRatingPage;

    @InjectView(R.id.place_stats_page_rating_breakdown)
    View ratingBreakdownPage;

    @InjectView(R.id.place_stats_page_stats_breakdown)
    View statsBreakdownPage;

    @InjectView(R.id.place_stats_rating)
    RatingBar ratingBar;

    @InjectView(R.id.place_stats_reviewers)
    TextView reviewersLabel;

    @InjectView(R.id.place_stats_disbursal)
    RatingDisbursalView disbursalView;

    @InjectView(R.id.place_stats_breakdown_reviews_count)
    TextView reviewsCountLabel;

    @InjectView(R.id.place_stats_breakdown_reviewers_count)
    TextView reviewersCountLabel;

    @InjectView(R.id.place_stats_breakdown_recommendations_count)
    TextView recommendationsCountLabel;

    private StatsPagerAdapter mPagerAdapter;

    /**
     * Holds the three breakdown count labels so resizeStatsTextViewsToFit can size them together.
     */
    private TextView[] statsTextViews;

    private final PlaceDecorator mDecorator;

    public PlaceStatsSection(Context context, PlaceDecorator decorator) {
        super(context, R.layout.view_place_stats);
        mDecorator = decorator;
    }

    @Override
    public boolean isHidden() {
        return !mDecorator.hasStats();
    }

    @Override
    public Section.ViewHolder onCreateViewHolderForView(View view) {
        Section.ViewHolder holder = super.onCreateViewHolderForView(view);

        // Built from the bound label fields, so it must come after the views are bound and before
        // configureView runs.
        statsTextViews = new TextView[]{reviewsCountLabel, reviewersCountLabel, recommendationsCountLabel};

        // The adapter reads the pager's child count when it is created, so it has to be built once
        // the pager is bound.
        mPagerAdapter = new StatsPagerAdapter();
        statsPager.setAdapter(mPagerAdapter);
        // An offscreen limit equal to the page count keeps every page attached, matching
        // destroyItem, which never removes pages.
        statsPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        statsPagerIndicator.setViewPager(statsPager);

        // Only logs a warning; the pager still works with any number of pages.
        if (mPagerAdapter.getCount() > 3) {
            Timber.w("Be careful! Having more than 3 views in this view pager could kill memory performance.");
        }

        return holder;
    }

    @Override
    public void configureView() {
        ratingBar.setRating(mDecorator.getRoundedRating());
        ratingBar.setContentDescription(mDecorator.getRatingDescription());
        reviewersLabel.setText(mDecorator.getFormattedReviewersDescription());
        disbursalView.setDisbursalCounts(mDecorator.getRatingDisbursal());

        reviewsCountLabel.setText(mDecorator.getFormattedReviewsCount());
        reviewersCountLabel.setText(mDecorator.getFormattedReviewersCount());
        recommendationsCountLabel.setText(mDecorator.getFormattedRecommendationsCount());

        // Asks the pager to recheck its pages after the texts above have changed.
        mPagerAdapter.notifyDataSetChanged();
        // Runs after the labels are filled, because the size depends on their new text lengths.
        resizeStatsTextViewsToFit();
    }

    private void resizeStatsTextViewsToFit() {
        // maxChars ends as the longest text length among the three labels; a null text is skipped
        // and so counts as zero.
        int maxChars = 0;
        for (TextView v : statsTextViews) {
            CharSequence text = v.getText();
            if (text != null) {
                maxChars = Math.max(text.length(), maxChars);
            }
        }

        float sizeDp;
        // With counts "12", "1,234" and "98", maxChars is 5, so the middle branch applies and all
        // three labels get the size converted from 36.
        if (maxChars < 4) {
            sizeDp = ViewUtil.convertPixelsToDp(47);
        } else if (maxChars < 6) {
            sizeDp = ViewUtil.convertPixelsToDp(36);
        } else {
            sizeDp = ViewUtil.convertPixelsToDp(27);
        }

        for (TextView v : statsTextViews) {
            v.setTextSize(sizeDp);
        }
    }

    class StatsPagerAdapter extends PagerAdapter {
        /**
         * Evaluated once when the adapter is created; with three page children in the layout the
         * pager has 3 pages.
         */
        private final int mNumberOfPages = statsPager.getChildCount();

        @Override
        public int getCount() {
            return mNumberOfPages;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Positions map to the bound page views in order; nothing is added to the container,
            // since the pages are already its children.
            if (position == 0) {
                return averageRatingPage;
            } else if (position == 1) {
                return ratingBreakdownPage;
            } else if (position == 2) {
                return statsBreakdownPage;
            } else {
                // Reached only for a position past 2, which needs more than three pager children.
                return null;
            }
        }
    }
}
