package com.solrolia.carabao.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.solrolia.carabao.fragment.ClippingMapFragment;
import com.solrolia.carabao.util.ViewUtil;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * A convenience listener used to handle calculating and ensuring that
 * a map fragment's translation and padding should reflect that of the contents
 * of an {@link RecyclerView}.
 */
public class MapScrollListener extends RecyclerView.OnScrollListener implements
  View.OnLayoutChangeListener {

  private final ClippingMapFragment mMapFragment;
  private final int      mPlaceholderPosition;
  /**
   * Held weakly so this listener does not keep the map alive. It is empty until setGoogleMap runs,
   * so applyMapPadding does nothing before then.
   */
  private       WeakReference<GoogleMap> mGoogleMap      = new WeakReference<>(null);
  private       int[]                    mPadding        = new int[4];
  private       int                      mPaddingAboveMap= 0;
  private       int                      mPaddingBelowMap= 0;
  private       boolean                  mFullscreen     = false;
  private       boolean                  mClippingEnabled= true;
  /**
   * Set when the map, the base padding or the heights around the map change. Clipping and padding
   * are re-applied only on the next layout change, which then clears this flag.
   */
  private       boolean                  mInvalidated    = false;

  public MapScrollListener(int placeHolderPosition, ClippingMapFragment mapFragment) {
    mPlaceholderPosition = placeHolderPosition;
    mMapFragment = mapFragment;
  }

  /**
   * Set the {@link GoogleMap} instance that is bound to the map fragment.
   *
   * @param map The {@link GoogleMap} instance
   */
  public void setGoogleMap(GoogleMap map) {
    mGoogleMap = new WeakReference<>(map);
    mInvalidated = true;
  }

  /**
   * Calculate and translate the map fragment of the parent recycler view to
   * track the placeholder view's scrolling position.
   *
   * @param recyclerView The parent recycler view
   * @param dx           The change in horizontal position
   * @param dy           The change in vertical (y) position
   */
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if(mMapFragment != null){
      translateMapView(recyclerView);
    }
  }

  /**
   * Callback when a layout change occurs when attached to a single view.
   *
   * @param v The recycler view that is attached to
   * @param left Left position, relative to parent
   * @param top Top position, relative to parent
   * @param right Right position, relative to parent
   * @param bottom Bottom position, relative to parent
   * @param oldLeft Previous left position, relative to parent
   * @param oldTop Previous top position, relative to parent
   * @param oldRight Previous right position, relative to parent
   * @param oldBottom Previous bottom position, relative to parent
   */
  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom,
                             int oldLeft, int oldTop, int oldRight,
                             int oldBottom) {
    if(!(v instanceof RecyclerView)){
      Timber.w("onLayoutChange notification delivered to MapScrollListener was from a non-RecyclerView. You should only attach this to a RecyclerView.");
      return;
    }
    if(mMapFragment != null){
      calculateHeightsAroundMap((RecyclerView) v);
      // Re-apply only when something changed, so repeated layouts with the same heights do not
      // reset the camera each time.
      if(mInvalidated){
        applyMapClipping();
        applyMapPadding(true);
        mInvalidated = false;
      }
    }
  }

  /**
   * Gets the height of all adapter views that appears above the map view.
   *
   * @return Height, in pixels, of all views above the map.
   */
  public int getHeightAboveMap(){
    return mPaddingAboveMap;
  }

  /**
   * Retrieve the calculated padding of the map that includes any additional
   * vertical padding that must occur given the current fullscreen state of the
   * map.
   *
   * @see GoogleMap#setPadding(int, int, int, int)
   *
   * @return An int[4] with left, top, right, and bottom values
   */
  public int[] getCalculatedPadding(){
    int left   = mPadding[0];
    // Example: base top 10 with 200 px of items above gives 210 when not fullscreen, and 10 when
    // fullscreen.
    int top    = mPadding[1] + (mFullscreen ? 0 : mPaddingAboveMap);
    int right  = mPadding[2];
    int bottom = mPadding[3] + (mFullscreen ? 0 : mPaddingBelowMap);
    return new int[] { left, top, right, bottom };
  }

  /**
   * Set the base padding of the map. The vertical padding that accounts for
   * the adapter items above and below the map is added on top of it.
   *
   * @see GoogleMap#setPadding(int, int, int, int)
   *
   * @param left The left padding of the map
   * @param top The top padding of the map
   * @param right The right padding of the map
   * @param bottom The bottom padding of the map
   */
  public void setPadding(int left, int top, int right, int bottom) {
    // Only a real change marks the padding invalid. The new padding reaches the map on the next
    // layout change, not here.
    if(mPadding[0] != left || mPadding[1] != top ||
       mPadding[2] != right || mPadding[3] != bottom){
      mPadding = new int[] { left, top, right, bottom };
      mInvalidated = true;
    }
  }

  /**
   * Set the map view to fullscreen mode. In fullscreen mode the extra
   * vertical padding for the items above and below the map is not applied.
   *
   * @param fullscreen True if in fullscreen mode, false otherwise.
   */
  public void setFullScreen(boolean fullscreen) {
    mFullscreen = fullscreen;
    // Applied at once and without re-setting the camera, unlike the layout path.
    applyMapPadding(false);
  }

  /**
   * Set whether or not to enable the clipping of the map to avoid overlapping
   * with other elements.
   *
   * @param enabled True if enabled, false otherwise.
   */
  public void setClippingEnabled(boolean enabled) {
    mClippingEnabled = enabled;
    applyMapClipping();
  }

  /**
   * Translate the map to follow the placeholder view's position, offset by
   * the height of the views that appear above the map.
   *
   * @param recyclerView The recycler view
   */
  private void translateMapView(RecyclerView recyclerView) {
    View mapView = mMapFragment.getView();
    if(mapView == null){ return; }
    RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
    View mapPlaceholderView = layoutMgr.findViewByPosition(mPlaceholderPosition);
    if (mapPlaceholderView != null) {
      int top = layoutMgr.getDecoratedTop(mapPlaceholderView);
      // Shifts the map up by the height of the items above it. Example: placeholder top 500 and
      // 200 px above gives a translation of 300. When the placeholder is off screen, the last
      // translation is kept.
      top -= mPaddingAboveMap;
      mapView.setTranslationY(top);
    }
  }

  /**
   * Apply the calculated map padding on the {@link GoogleMap} instance.
   *
   * @param animate True if the camera should be updated, in order to trigger
   *                a reposition of the map's view.
   */
  private void applyMapPadding(boolean animate) {
    int[] padding = getCalculatedPadding();
    GoogleMap googleMap = mGoogleMap.get();
    if(googleMap != null){
      // The camera position is read before the padding changes and moved to afterwards, so the map
      // re-lays its view around the same position under the new padding.
      CameraUpdate update = null;
      if(animate){
        update = CameraUpdateFactory.
          newCameraPosition(googleMap.getCameraPosition());
      }
      googleMap.setPadding(padding[0], padding[1], padding[2], padding[3]);
      if(animate){ googleMap.moveCamera(update); }
    }
  }

  /**
   * Apply the new clip bounds for the map.
   *
   * @see ClippingMapFragment#getClippingLayout
   */
  private void applyMapClipping(){
    ClippingRelativeLayout view = mMapFragment.getClippingLayout();
    if(view != null){
      if(!mClippingEnabled){
        view.setClipBounds(null);
      } else {
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        // Hides the strips covered by the items above and below. Example: drawing rect 0..1000,
        // 200 above and 300 below gives a clip of 200..700.
        bounds.top    += mPaddingAboveMap;
        bounds.bottom -= mPaddingBelowMap;
        view.setClipBounds(bounds);
      }
    }
  }

  /**
   * Calculate the area that appears around the map, while considering the map
   * as a single item within the recycler view.
   *
   * @param recyclerView The recycler view
   */
  private void calculateHeightsAroundMap(RecyclerView recyclerView) {
    View mapView = mMapFragment.getView();
    RecyclerView.Adapter adapter = recyclerView.getAdapter();

    if(mapView == null){ return; }
    int heightAboveMap = 0;
    // Every item before the placeholder is created and bound afresh to be measured, so the cost
    // grows with the placeholder position. Needs an adapter with at least mPlaceholderPosition + 1
    // items.
    for(int position = 0; position < mPlaceholderPosition; position++){
      View view = getViewForHeightCalculation(recyclerView, adapter, position);
      heightAboveMap += ViewUtil.calculateHeightForView(recyclerView, view);
    }
    int heightOfPlaceholder = ViewUtil.calculateHeightForView(recyclerView,
      getViewForHeightCalculation(
        recyclerView,
        adapter,
        mPlaceholderPosition
      )
    );
    // Example: map 1000, placeholder 400 and 200 above gives 400 below. The result goes negative
    // when the items are taller than the map.
    int heightBelowMap = mapView.getHeight() - heightOfPlaceholder -
      heightAboveMap;
    if(mPaddingAboveMap != heightAboveMap || mPaddingBelowMap != heightBelowMap) {
      mInvalidated = true;
      mPaddingAboveMap = heightAboveMap;
      mPaddingBelowMap = heightBelowMap;
    }
  }

  /**
   * Builds and binds a new holder straight from the adapter, outside the recycler's pool. The view
   * is never attached and serves only for measuring.
   */
  private View getViewForHeightCalculation(RecyclerView recyclerView,
                                           RecyclerView.Adapter adapter,
                                           int position){
    int viewType = adapter.getItemViewType(position);
    RecyclerView.ViewHolder viewHolder =
      adapter.createViewHolder(recyclerView, viewType);
    adapter.bindViewHolder(viewHolder, position);
    return viewHolder.itemView;
  }
}
