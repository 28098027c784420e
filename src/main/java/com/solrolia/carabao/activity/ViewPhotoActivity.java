/*
 * A full-screen photo viewer that pages through one or more image URLs taken from the launching
 * intent. onCreate reads the extras, builds the pager adapter and then configures the pager and
 * indicator, in that order because configureView reads the adapter's count from mPhotoUrls. Each
 * page inflates a fresh view with its own ViewHolder, which loads the image, shows a spinner or a
 * retry button, and forwards taps; a tap at minimum zoom closes the activity. The status bar turns
 * black on resume and gets back, on pause, the colour saved at resume.
 */
package com.solrolia.carabao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ImageLoader;
import com.solrolia.carabao.widget.CirclePageIndicator;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPhotoActivity extends Activity {

    /**
     * A non-empty single URL takes precedence over INTENT_EXTRA_PHOTO_URLS and forces the first
     * page.
     */
    public static final String INTENT_EXTRA_PHOTO_URL = "com.solrolia.carabao.activities.PHOTO_URL_ARG";
    public static final String INTENT_EXTRA_PHOTO_URLS = "com.solrolia.carabao.activities.PHOTO_URLS_ARG";
    public static final String INTENT_EXTRA_INITIAL_PAGE = "com.solrolia.carabao.activities.INITIAL_PAGE_ARG";

    @InjectView(R.id.photos_pager)
    ViewPager photosPager;

    @InjectView(R.id.photos_indicator)
    CirclePageIndicator photosIndicator;

    private PagerAdapter mAdapter;
    private ArrayList<String> mPhotoUrls;
    private int mInitialPage;
    /**
     * Saved in onResume and restored in onPause; only used on Lollipop and later.
     */
    private int mOriginalStatusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        ButterKnife.inject(this);

        loadIntentExtras();
        createAdapter();
        configureView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Photo Viewer");
        applyStatusBarColor(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        applyStatusBarColor(true);
    }

    private void loadIntentExtras() {
        String photoUrl = getIntent().getStringExtra(INTENT_EXTRA_PHOTO_URL);
        // An empty or missing single URL falls back to the list extra. For example, a list of 3
        // URLs with initial page 2 opens on the third photo.
        if (!TextUtils.isEmpty(photoUrl)) {
            mPhotoUrls = new ArrayList<>(Collections.singletonList(photoUrl));
            mInitialPage = 0;
        } else {
            mPhotoUrls = getIntent().getStringArrayListExtra(INTENT_EXTRA_PHOTO_URLS);
            mInitialPage = getIntent().getIntExtra(INTENT_EXTRA_INITIAL_PAGE, 0);
        }
    }

    private void createAdapter() {
        mAdapter = new PhotosPagerAdapter();
    }

    private void configureView() {
        photosPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive, so up to five photo views and
        // attachers exist at once.
        photosPager.setOffscreenPageLimit(2);
        photosIndicator.setViewPager(photosPager, mInitialPage);
        // The dots are hidden for a single photo: one URL gives a count of 1 and GONE.
        photosIndicator.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        photosPager.setCurrentItem(mInitialPage);
    }

    public void onPhotoTap(PhotoViewAttacher attacher) {
        // Scales are rounded before comparing, so a scale slightly above the minimum still counts
        // as zoomed out. With a minimum of 1.0, a scale of 1.2 rounds to 1 and the tap closes the
        // viewer, while 1.6 rounds to 2 and the tap is ignored.
        if (Math.round(attacher.getScale()) == Math.round(attacher.getMinimumScale())) {
            finish();
        }
    }

    private class PhotosPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotoUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Context context = container.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);

            ViewHolder viewHolder;
            final String photoUrl = mPhotoUrls.get(position);
            final View view = inflater.inflate(R.layout.view_photo_view, container, false);

            // The holder is stored as the view's tag so destroyItem can reach its attacher.
            Object tag = view.getTag();
            if (tag == null) {
                viewHolder = new ViewHolder(context, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) tag;
            }

            container.addView(view);
            viewHolder.loadPhoto(photoUrl);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cleans up the page's attacher through the holder in the view tag before removing the
            // view from the pager.
            View view = (View) object;
            ((ViewHolder) view.getTag()).mAttacher.cleanup();
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }

    /**
     * Holds one page's views and its zoom attacher. It remembers the URL so a retry can call
     * loadPhoto again.
     */
    public class ViewHolder implements PhotoViewAttacher.OnPhotoTapListener {

        private final Context mContext;
        private final PhotoViewAttacher mAttacher;
        private String mPhotoUrl;

        @InjectView(R.id.photo_view)
        PhotoView photoView;

        @InjectView(R.id.photo_loading_indicator)
        ProgressBar progressBar;

        @InjectView(R.id.photo_retry_button)
        ImageButton retryButton;

        public ViewHolder(Context context, View view) {
            mContext = context;
            ButterKnife.inject(this, view);

            // The attacher adds pinch zoom to the photo view and sends taps back through
            // onPhotoTap.
            mAttacher = new PhotoViewAttacher(photoView);
            mAttacher.setOnPhotoTapListener(this);
        }

        public void loadPhoto(String photoUrl) {
            mPhotoUrl = photoUrl;
            // Resets to the loading state before each attempt. The callback then shows either the
            // photo or the retry button, never both.
            photoView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().loadImageIntoView(mContext, photoView,
                    mPhotoUrl, null, new Callback() {
                        @Override
                        public void onSuccess() {
                            photoView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            photoView.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        @OnClick(R.id.photo_retry_button)
        public void onRetryClick() {
            loadPhoto(mPhotoUrl);
        }

        @Override
        public void onPhotoTap(View view, float v, float v2) {
            // Only the attacher's scale decides what happens; the tap coordinates are ignored.
            ViewPhotoActivity.this.onPhotoTap(mAttacher);
        }
    }

    private void applyStatusBarColor(boolean reset) {
        // getStatusBarColor and setStatusBarColor exist only from Lollipop on, so older devices
        // keep their status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (!reset) {
                // Saved on each resume, so the colour restored on pause is whatever the window had
                // when this screen came back.
                mOriginalStatusBarColor = window.getStatusBarColor();
                window.setStatusBarColor(getResources().getColor(android.R.color.black));
            } else {
                window.setStatusBarColor(mOriginalStatusBarColor);
            }
        }
    }
}
