package com.solrolia.carabao.section;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solrolia.carabao.adapter.MapAdapter;
import com.solrolia.carabao.fragment.BaseMapFragment;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.MapCameraUtil;
import com.solrolia.carabao.widget.MapScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A map inside a list. The section's single row is a see-through placeholder; the map fragment
 * lives in parentView, behind the list, and a MapScrollListener keeps it lined up with and clipped
 * to that row. Tapping the row expands the map: the list fades out and the map takes the whole
 * parent, with gestures on. The subclass supplies the fragment and, as the MapAdapter, the markers
 * and info windows; the camera fits buildMarkerBounds whenever the map is configured.
 */
public abstract class BaseMapSection<F extends BaseMapFragment> extends Section<Section.ViewHolder>
        implements MapAdapter {

    private static final int EXPANSION_DURATION = 300;

    protected final Activity mActivity;
    private final FragmentManager mFragmentManager;
    private final ViewGroup mParentView;
    @LayoutRes
    private final int mLayoutResId;

    private F mMapFragment;
    private GoogleMap mGoogleMap;
    private MapScrollListener mScrollListener;
    private int mScrollListenerPosition = -1;
    private WeakReference<RecyclerView> mRecyclerView = new WeakReference<>(null);
    private OnMapExpansionAnimationListener mAnimationListener;
    private int[] mPadding = new int[4];
    private boolean mExpanded;
    private boolean mEnabled = true;
    private float mCollapsedTranslationY;

    /**
     * @param parentView the container, behind the list, that receives the map fragment; it needs
     *                   an id.
     * @param layout     the placeholder row, whose height is the collapsed map's height.
     */
    public BaseMapSection(Activity activity, FragmentManager fragmentManager, ViewGroup parentView,
            @LayoutRes int layout) {
        super(activity);
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mParentView = parentView;
        mLayoutResId = layout;
        // Shown once the placeholder row is bound, so a map with no row never shows through.
        mParentView.setVisibility(View.INVISIBLE);
    }

    protected abstract F buildMapFragment();

    /**
     * Called once on the new fragment, before it is added. Subclasses call super first.
     */
    protected void setupMapFragment(F mapFragment) {
        mapFragment.setAdapter(this);
        mapFragment.setEnabled(mEnabled && mExpanded);
        mapFragment.getMapView(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mGoogleMap = map;
                if (mScrollListener != null) {
                    mScrollListener.setGoogleMap(map);
                }
                configureMap(false);
            }
        });
    }

    /**
     * The area the camera fits: the fragment's marker bounds, or null without markers.
     */
    @Nullable
    protected LatLngBounds buildMarkerBounds() {
        return mMapFragment != null ? mMapFragment.getMarkerBounds() : null;
    }

    /**
     * Called when the map loads, when the data changes and after each expansion or collapse.
     *
     * @param expanded true while the map is expanded and shows at least one marker.
     * @param animate  true after an expansion or collapse.
     */
    protected void onConfigureMap(F fragment, GoogleMap map, boolean expanded, boolean animate) {
        LatLngBounds bounds = buildMarkerBounds();
        if (bounds == null) {
            return;
        }

        View view = fragment.getView();
        CameraUpdate update;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            // The padding keeps the fit within the part of the map that is visible.
            int[] padding = mScrollListener != null ? mScrollListener.getCalculatedPadding()
                    : mPadding.clone();
            update = MapCameraUtil.newLatLngZoom(bounds, fragment.getMyLatLng(), mExpanded,
                    new Rect(0, 0, view.getWidth(), view.getHeight()), padding);
        } else {
            update = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(),
                    BaseMapFragment.MAP_DEFAULT_ZOOM_LEVEL);
        }
        map.moveCamera(update);
    }

    @Nullable
    protected F getMapFragment() {
        return mMapFragment;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setAnimationListener(OnMapExpansionAnimationListener listener) {
        mAnimationListener = listener;
    }

    /**
     * A disabled map cannot be expanded and takes no gestures.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mMapFragment != null) {
            mMapFragment.setEnabled(mEnabled && mExpanded);
        }
    }

    /**
     * Base map padding; the heights of the rows around the placeholder are added to it.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[] { left, top, right, bottom };
        if (mScrollListener != null) {
            mScrollListener.setPadding(left, top, right, bottom);
        }
    }

    public void expandMap() {
        setExpanded(true);
    }

    public void collapseMap() {
        setExpanded(false);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (isHidden()) {
            mParentView.setVisibility(View.INVISIBLE);
        }
        if (mMapFragment != null) {
            mMapFragment.notifyDataSetChanged();
        }
        configureMap(false);
    }

    // MapAdapter defaults: no custom info window, and clicks on the default one do nothing.

    @Override
    public View onCreateInfoWindow() {
        return null;
    }

    @Override
    public void onBindInfoWindow(View view, int index) {
    }

    @Override
    public void onInfoWindowClick(View view, int index) {
    }

    // Section

    @Override
    public int getItemCount() {
        return isHidden() ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return new ViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int sectionPosition, int position) {
        mParentView.setVisibility(View.VISIBLE);
        // The scroll listener follows one adapter position, so it is replaced when the
        // placeholder moves, for example when a section above it appears.
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView != null && mMapFragment != null && position != mScrollListenerPosition) {
            removeScrollListener(recyclerView);
            mScrollListener = new MapScrollListener(position, mMapFragment);
            mScrollListenerPosition = position;
            mScrollListener.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
            mScrollListener.setFullScreen(mExpanded);
            mScrollListener.setClippingEnabled(!mExpanded);
            if (mGoogleMap != null) {
                mScrollListener.setGoogleMap(mGoogleMap);
            }
            registerScrollListener(recyclerView, mScrollListener);
            recyclerView.addOnLayoutChangeListener(mScrollListener);
            // Fits the camera again once the list has laid out and the padding is known.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    configureMap(false);
                }
            });
        }
    }

    /**
     * The placeholder row left the list, for example when the section it stands in for got rows:
     * the map stops following that position until a row is bound again.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView != null) {
            removeScrollListener(recyclerView);
        }
        mParentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(ViewHolder holder, int sectionPosition, int position) {
        if (mEnabled && !mExpanded) {
            expandMap();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = new WeakReference<>(recyclerView);
        if (mMapFragment == null) {
            mMapFragment = buildMapFragment();
            setupMapFragment(mMapFragment);
            mFragmentManager.beginTransaction()
                    .replace(mParentView.getId(), mMapFragment)
                    .commit();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        removeScrollListener(recyclerView);
        mRecyclerView.clear();
    }

    // Private

    private void removeScrollListener(RecyclerView recyclerView) {
        if (mScrollListener != null) {
            unregisterScrollListener(recyclerView, mScrollListener);
            recyclerView.removeOnLayoutChangeListener(mScrollListener);
            mScrollListener = null;
            mScrollListenerPosition = -1;
        }
    }

    private void configureMap(boolean animate) {
        if (mMapFragment != null && mGoogleMap != null) {
            onConfigureMap(mMapFragment, mGoogleMap, mExpanded && getMarkersCount() > 0, animate);
        }
    }

    /**
     * The list, or the SwipeRefreshLayout around it, which fades out while the map is expanded.
     */
    @Nullable
    private View getListView() {
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView != null && recyclerView.getParent() instanceof SwipeRefreshLayout) {
            return (View) recyclerView.getParent();
        }
        return recyclerView;
    }

    private void setExpanded(final boolean expanded) {
        if (mExpanded == expanded || mMapFragment == null) {
            return;
        }
        mExpanded = expanded;
        mMapFragment.setEnabled(mEnabled && expanded);

        List<Animator> animators = new ArrayList<>();
        final View listView = getListView();
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            animators.add(ObjectAnimator.ofFloat(listView, "alpha", expanded ? 0f : 1f));
        }
        View mapView = mMapFragment.getView();
        if (mapView != null) {
            // The map leaves the placeholder's position for the top of the parent, and returns.
            if (expanded) {
                mCollapsedTranslationY = mapView.getTranslationY();
            }
            animators.add(ObjectAnimator.ofFloat(mapView, "translationY",
                    expanded ? 0f : mCollapsedTranslationY));
        }
        if (mAnimationListener != null) {
            List<Animator> additional =
                    mAnimationListener.getAdditionalAnimationsForExpansion(expanded);
            if (additional != null) {
                animators.addAll(additional);
            }
        }
        if (expanded && mScrollListener != null) {
            mScrollListener.setClippingEnabled(false);
            mScrollListener.setFullScreen(true);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(EXPANSION_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (expanded != mExpanded) {
                    return;
                }
                // An invisible list takes no touches, so the expanded map gets them all.
                if (expanded && listView != null) {
                    listView.setVisibility(View.INVISIBLE);
                }
                if (!expanded && mScrollListener != null) {
                    mScrollListener.setClippingEnabled(true);
                    mScrollListener.setFullScreen(false);
                }
                configureMap(true);
            }
        });
        animatorSet.start();
    }

    public interface OnMapExpansionAnimationListener {
        /**
         * Animations to run together with the map's expansion or collapse.
         */
        List<Animator> getAdditionalAnimationsForExpansion(boolean expanding);
    }
}
