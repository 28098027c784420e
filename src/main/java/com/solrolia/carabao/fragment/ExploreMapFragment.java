/*
 * Shows a map with a search button that reappears after the user finishes panning and, when
 * tapped, hands the map's center to a registered listener. Touches on the clipping layout go to
 * onTouch, which feeds a gesture detector whose scroll callback sets a panning flag; the next
 * ACTION_UP clears the flag and fades the button in. The button is hidden once the map view loads,
 * and AnimateSearchButton fades it in or out. The fragment registers with the event bus in
 * onCreate and unregisters in onDestroy, and it refreshes the map's location source when mock
 * location settings change.
 */
package com.solrolia.carabao.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.solrolia.carabao.R;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.LocationProvider;
import com.solrolia.carabao.util.OptionalAnimation;
import com.solrolia.carabao.widget.ClippingRelativeLayout;
import com.squareup.otto.Subscribe;

/**
 * Fragment for searching
 */
public class ExploreMapFragment extends BaseMapFragment implements View.OnTouchListener {

	public static ExploreMapFragment newInstance() {
		return newInstance(MAP_DEFAULT_OPTIONS);
	}

	/**
	 * Stores the options under the "MapOptions" argument key; the no-argument newInstance passes
	 * MAP_DEFAULT_OPTIONS.
	 */
	public static ExploreMapFragment newInstance( GoogleMapOptions options ) {
		ExploreMapFragment fragment = new ExploreMapFragment();
		Bundle args = new Bundle();
		args.putParcelable("MapOptions", options);
		fragment.setArguments(args);
		return fragment;
	}

	@InjectView(R.id.explore_map_search_button)
	Button searchButton;

	private OnMapSearchListener mSearchListener;
	private GestureDetector mGestureDetector;
	private GestureDetector.OnGestureListener mPanGestureListener = new PanGestureListener();
	/**
	 * Set by PanGestureListener.onScroll and read and cleared on ACTION_UP in onTouch, so a tap
	 * with no scroll never shows the button.
	 */
	private volatile boolean mIsPanning = false;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		// onTouch uses this detector without a null check, so it has to exist before touches are
		// routed there.
		mGestureDetector = new GestureDetector(getActivity(), mPanGestureListener);
		BusProvider.getInstance().register(this);
	}

	@Override
	protected ClippingRelativeLayout onCreateClippingLayout( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		ClippingRelativeLayout layout = (ClippingRelativeLayout) inflater.inflate(R.layout.fragment_explore_map, container, false);

		// Sends the layout's touches to onTouch, which watches them for pans without consuming
		// them.
		layout.setOnInterceptTouchListener(this);

		ButterKnife.inject(this, layout);

		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		BusProvider.getInstance().unregister(this);
		mSearchListener = null;
	}

	@Override
	protected void onMapViewDidLoad() {
		super.onMapViewDidLoad();

		// Starts the button hidden, so it first appears only after a pan ends or after
		// setSearchButtonVisible(true) is called.
		if( searchButton != null ) {
			searchButton.setVisibility(View.GONE);
		}
	}

	public void setSearchListener( OnMapSearchListener listener ) {
		mSearchListener = listener;
	}

	public void setSearchButtonVisible( boolean visible, boolean animated ) {
		if( searchButton != null ) {

			// Returns early only for VISIBLE-to-visible and GONE-to-gone requests; an INVISIBLE
			// button, or any real change, runs the animation.
			if( searchButton.getVisibility() == View.VISIBLE ) {
				if( visible ) {
					// already visible, nothing to do
					return;
				}
			} else if( searchButton.getVisibility() == View.GONE ) {
				if( !visible ) {
					// already gone, nothing to do
					return;
				}
			}

			new AnimateSearchButton(visible).run(searchButton, animated);
		}
	}

	@OnClick(R.id.explore_map_search_button)
	public void onClickSearchButton() {
		// Requires both a map center and a listener; a click with either of them missing does
		// nothing.
		LatLng center = getCenterLatLng();
		if( center != null && mSearchListener != null ) {
			mSearchListener.onMapSearchButtonClicked(center);
		}
	}

	private void onEndPanning() {
		// Shows the button only while the fragment is enabled and the button is GONE, so a button
		// that is already visible is not faded in again.
		if( isEnabled() && searchButton != null && searchButton.getVisibility() == View.GONE ) {
			new AnimateSearchButton(true).run(searchButton, true);
		}
	}

	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// rely on the gesture detector to tell us whether the map is being panned
		if( event != null ) {

			// Every event is passed so the detector sees the full down, move, up sequence it needs
			// to recognise a scroll.
			mGestureDetector.onTouchEvent(event);

			if( mIsPanning && event.getAction() == MotionEvent.ACTION_UP ) {
				onEndPanning();
				mIsPanning = false;
			}

		}

		// Returning false leaves the event unconsumed, so the map still receives it and pans
		// normally.
		return false;
	}

	@Subscribe
	public void onMockLocationSettingsChange( LocationProvider.MockLocationSettingChanged event ) {
		updateMapLocationSource();
	}

	public interface OnMapSearchListener {
		public void onMapSearchButtonClicked( LatLng center );
	}

	class PanGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
			// Only records that a pan is under way; returning false leaves the scroll to the map.
			mIsPanning = true;
			return false;
		}

	}

	static class AnimateSearchButton extends OptionalAnimation {

		private final boolean mVisible;

		AnimateSearchButton( boolean visible ) {
			mVisible = visible;
		}

		@Override
		protected void before() {
			// Both directions start transparent and visible, and applyInterpolatedAlpha then sets
			// the alpha according to mVisible.
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);
		}

		@Override
		protected void animate( final float interpolatedTime ) {
			applyInterpolatedAlpha(view, interpolatedTime, mVisible);
		}

		@Override
		protected void after() {
			// A hidden button becomes GONE only at the end, so it stays laid out while it fades;
			// GONE is the state that onEndPanning and setSearchButtonVisible test.
			if( !mVisible ) {
				view.setVisibility(View.GONE);
			}
		}
	}

}
