/*
 * Shows a review's photos in a swipeable pager with a dot indicator, and opens the photo viewer at
 * the current page when it is tapped. The inner adapter reads the count and URLs straight from the
 * shared ReviewDecorator, so configureView only has to ask it to refresh. The whole section is
 * hidden when the review has no photo.
 */
package com.solrolia.carabao.section.review;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.ViewPagerClickListener;
import com.solrolia.carabao.widget.CirclePageIndicator;
import com.solrolia.carabao.widget.ReviewPhotoView;

public class ReviewPhotoSection extends SimpleSection {

  @InjectView(R.id.review_photos_pager) ViewPager photosPager;
  @InjectView(R.id.indicator) CirclePageIndicator photosIndicator;

  private final ReviewPhotosPagerAdapter mPagerAdapter;
  private final ReviewDecorator mDecorator;

  public ReviewPhotoSection(Context context, ReviewDecorator decorator) {
    super(context, R.layout.view_review_photos_pager);
    mPagerAdapter = new ReviewPhotosPagerAdapter(context, decorator);
    mDecorator = decorator;
  }

  @Override public boolean isHidden() {
    return !mDecorator.hasPhoto();
  }

  @Override public Section.ViewHolder onCreateViewHolderForView(View view) {
    Section.ViewHolder holder = super.onCreateViewHolderForView(view);

    photosPager.setAdapter(mPagerAdapter);
    // Keeps two pages on each side of the visible one alive, so nearby photos are not inflated
    // again during swipes.
    photosPager.setOffscreenPageLimit(2);

    photosPager.setOnTouchListener(new ViewPagerClickListener() {
      @Override public void onClick() {
        // The index is read at tap time, so the viewer opens on the page currently shown.
        int index = photosPager.getCurrentItem();
        onPhotoClick(index);
      }
    });

    photosIndicator.setViewPager(photosPager);
    return holder;
  }

  @Override public void configureView() {
    // Forces the pages to be rebuilt from the decorator's current photos.
    mPagerAdapter.notifyDataSetChanged();
    // Dots appear only for two or more photos. INVISIBLE rather than GONE keeps their space, so
    // the section's height stays the same with one photo.
    photosIndicator.setVisibility(
        mPagerAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
  }

  public void onPhotoClick(int position) {
    IntentHelpers.startPhotoViewerActivity(mContext,
        position, mDecorator.getPhotoUrls());
  }

  /**
   * Holds no photo list of its own; each page and the count come from the decorator at the moment
   * they are asked for.
   */
  static class ReviewPhotosPagerAdapter extends PagerAdapter {

    private final LayoutInflater mInflater;
    private final ReviewDecorator mDecorator;

    public ReviewPhotosPagerAdapter(Context context, ReviewDecorator decorator) {
      mInflater = LayoutInflater.from(context);
      mDecorator = decorator;
    }

    public String getPhotoUrlAtPosition(int position) {
      return mDecorator.getPhotoUrlAtPosition(position);
    }

    @Override public int getCount() {
      return mDecorator.getPhotosCount();
    }

    @Override public Object instantiateItem(ViewGroup pager, int position) {
      View pageView = mInflater.inflate(
          R.layout.view_review_photo_page, pager, false);
      ReviewPhotoView photoView = (ReviewPhotoView)
          pageView.findViewById(R.id.dedicated_review_photo_view);
      photoView.setPhotoUrl(getPhotoUrlAtPosition(position));
      // The page is added to the given container and returned as its own key, which
      // isViewFromObject matches by equality and destroyItem removes.
      pager.addView(pageView, 0);
      return pageView;
    }

    @Override public void destroyItem(ViewGroup pager, int position, Object object) {
      pager.removeView((View)object);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view.equals(object);
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged discard and inflate all live pages again, so
     * a changed photo list always shows.
     */
    @Override public int getItemPosition(Object object) {
      return POSITION_NONE;
    }
  };
}
