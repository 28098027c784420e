/*
 * Shows a Google map whose markers come from a MapAdapter, binds one shared info window per tapped
 * marker, and can detect the user's location through LocationProvider. The map is fetched lazily
 * by getMapView; once the map and its UiSettings are stored, onMapViewDidLoad applies listeners,
 * control and gesture settings, and the my-location state, then reloads markers. mMarkers keeps
 * markers in adapter order, so indexOf on a marker gives its adapter position for binding and
 * click callbacks. A one-shot location request lives in mLocationRequest until a result or failure
 * arrives or onStop cancels it.
 */
package com.solrolia.carabao.fragment;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrolia.carabao.adapter.MapAdapter;
import com.solrolia.carabao.util.LocationProvider;
import com.solrolia.carabao.util.MockLocationMapsSource;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapFragment extends ClippingMapFragment
		implements GoogleMap.InfoWindowAdapter,
		GoogleMap.OnInfoWindowClickListener,
		LocationProvider.OnLocationUpdatedListener {
	public static final float MAP_DEFAULT_ZOOM_LEVEL = 10.0f;
	public static final LatLng MAP_DEFAULT_COORDS = new LatLng(14.598867,
			121.037064);

	/** A preset in which default values only will be used */
	public static final GoogleMapOptions MAP_DEFAULT_OPTIONS = new GoogleMapOptions()
			.mapType(GoogleMap.MAP_TYPE_NORMAL)
			.mapToolbarEnabled(false)
			.zoomGesturesEnabled(false)
			.scrollGesturesEnabled(false)
			.tiltGesturesEnabled(false)
			.rotateGesturesEnabled(false)
			.camera(
					CameraPosition.fromLatLngZoom(MAP_DEFAULT_COORDS,
							MAP_DEFAULT_ZOOM_LEVEL));

	public static final String MAP_OPTIONS = "MapOptions";

	/**
	 * Index i holds the marker for adapter position i, which getInfoWindow and onInfoWindowClick
	 * rely on through indexOf.
	 */
	private List<Marker> mMarkers = new ArrayList<>();
	private LocationProvider mLocationProvider;
	/**
	 * Bounds holding every marker position; null before the map is ready, with no adapter, or when
	 * the adapter reports zero markers.
	 */
	private LatLngBounds mMarkerBounds;
	/**
	 * Marker whose info window was last shown, so dismissMarker can hide it; cleared on every
	 * reload.
	 */
	private Marker mActiveMarker;

	/**
	 * Created once by the adapter and rebound for each marker tapped.
	 */
	private View mInfoWindow;
	private GoogleMap mGoogleMap;
	private UiSettings mUiSettings;
	private MapAdapter mAdapter;
	private OnMapLocationUpdatedListener mLocationListener;
	/**
	 * Non-null while a detection is pending, which keeps enableOrDisableMyLocation and
	 * notifyDataSetChanged from starting a second one.
	 */
	private LocationProvider.Request mLocationRequest;
	private Location mLocation;

	private boolean mShowsMyLocation = false;
	// If the map is enabled for the user to move and interact with
	private boolean mEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLocationProvider();
	}

	@Override
	public void onStart() {
		super.onStart();
		// loadMapView runs only while the map is not ready, so on a restart the settings and
		// markers are reapplied here instead.
		if (isMapReady()) {
			onMapViewDidLoad();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling stops a result arriving while stopped; clearing the field lets the next
		// enable or data change start a fresh request.
		if (mLocationRequest != null) {
			mLocationProvider.cancelRequest(mLocationRequest);
			mLocationRequest = null;
		}
	}

	private void setupLocationProvider() {
		mLocationProvider = LocationProvider.getInstance(getActivity());
	}

	protected void detectLocation() {
		if (mLocationProvider == null) {
			return;
		}

		mLocationRequest = mLocationProvider.detectOnce(this);
	}

	public boolean isMapReady() {
		return mGoogleMap != null && mUiSettings != null;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public boolean showsMyLocation() {
		return mShowsMyLocation;
	}

	/**
	 * Edges of the fragment's root view in its parent's coordinates, or null before the map or
	 * view exists.
	 */
	public @Nullable Rect getMapBounds() {
		View view = getView();
		if (!isMapReady() || view == null) {
			return null;
		}

		int left = view.getLeft();
		int top = view.getTop();
		int right = view.getRight();
		int bottom = view.getBottom();
		return new Rect(left, top, right, bottom);
	}

	/**
	 * When ready, the callback runs at once; otherwise it runs after the map loads and
	 * onMapViewDidLoad has configured it.
	 */
	public void getMapView(OnMapReadyCallback callback) {
		if (!isMapReady()) {
			loadMapView(callback);
			return;
		}

		callback.onMapReady(mGoogleMap);
	}

	public @Nullable LatLng getMyLatLng() {
		if (mLocation == null) {
			return null;
		}

		double lat = mLocation.getLatitude();
		double lng = mLocation.getLongitude();
		return new LatLng(lat, lng);
	}

	public @Nullable LatLngBounds getMarkerBounds() {
		return mMarkerBounds;
	}

	public @Nullable LatLng getCenterLatLng() {
		if (!isMapReady()) {
			return null;
		}

		return mGoogleMap.getCameraPosition().target;
	}

	/**
	 * The index is the adapter position; one outside 0 to size minus 1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public @Nullable Marker getMarker(int index) {
		return mMarkers.get(index);
	}

	/**
	 * Redraws markers now if the map is ready; otherwise onMapViewDidLoad draws them once it
	 * loads.
	 */
	public void setAdapter(MapAdapter adapter) {
		mAdapter = adapter;
		reloadMarkers();
	}

	public void setLocationListener(OnMapLocationUpdatedListener listener) {
		mLocationListener = listener;
	}

	public void setShowsMyLocation(boolean showsMyLocation) {
		mShowsMyLocation = showsMyLocation;
		enableOrDisableMyLocation();
	}

	/**
	 * The stored value is applied later by onMapViewDidLoad when the map is not loaded yet.
	 */
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		if (isMapReady()) {
			mUiSettings.setAllGesturesEnabled(mEnabled);
		}
	}

	public void calloutMarker(final Marker marker) {
		View view = getView();
		if (view == null || marker == null) {
			return;
		}

		// The window is shown 500 ms later on the view's thread, and the marker becomes active
		// only when that runs.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mActiveMarker = marker;
				marker.showInfoWindow();
			}

		}, 500);
	}

	public void dismissMarker() {
		if (!isMapReady() || mActiveMarker == null) {
			return;
		}

		mActiveMarker.hideInfoWindow();
	}

	private void loadMapView(final OnMapReadyCallback callback) {
		getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				// Both fields must be set before onMapViewDidLoad, which uses them, and the
				// caller's callback runs last so it gets a configured map.
				mGoogleMap = map;
				mUiSettings = mGoogleMap.getUiSettings();
				onMapViewDidLoad();
				callback.onMapReady(mGoogleMap);
			}
		});
	}

	protected void onMapViewDidLoad() {
		mGoogleMap.setInfoWindowAdapter(this);
		mGoogleMap.setOnInfoWindowClickListener(this);

		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setMapToolbarEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setIndoorLevelPickerEnabled(false);

		// Gestures follow mEnabled, so the map stays fixed unless setEnabled(true) was called.
		mUiSettings.setAllGesturesEnabled(mEnabled);
		enableOrDisableMyLocation();
		notifyDataSetChanged();
	}

	private void enableOrDisableMyLocation() {
		if (!isMapReady()) {
			return;
		}

		mGoogleMap.setMyLocationEnabled(mShowsMyLocation);

		// Chooses between a mock location source and the map's own, each time this runs.
		if (LocationProvider.getMockLocationsEnabled()) {
			LocationSource source = new MockLocationMapsSource();
			mGoogleMap.setLocationSource(source);
		} else {
			mGoogleMap.setLocationSource(null); // Restore default
		}

		// Starts one detection only when my-location is shown and none is pending.
		if (mShowsMyLocation && mLocationRequest == null) {
			detectLocation();
		}
	}

	/**
	 * Tells the map that data in the adapter has changed. All markers are
	 * reloaded when this is called.
	 */
	public void notifyDataSetChanged() {
		if (!isMapReady()) {
			return;
		}

		if (mShowsMyLocation && mLocationRequest == null) {
			detectLocation();
		}

		reloadMarkers();
	}

	private void reloadMarkers() {
		if (!isMapReady()) {
			return;
		}

		// Removes all markers from the map and resets local state before re-adding, so a reload
		// with no adapter leaves an empty map.
		mGoogleMap.clear();
		mMarkers.clear();
		mMarkerBounds = null;
		mActiveMarker = null;

		if (mAdapter == null) {
			return;
		}

		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		int markersCount = mAdapter.getMarkersCount();
		// Example: with three markers, positions 0, 1 and 2 land at mMarkers indices 0, 1 and 2,
		// and the bounds grow to cover all three.
		for (int i = 0; i < markersCount; i += 1) {
			MarkerOptions options = mAdapter.getMarkerOptions(i);
			Marker marker = mGoogleMap.addMarker(options);
			boundsBuilder.include(options.getPosition());
			mMarkers.add(marker);
		}

		// LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
		// the bounds stay null for an empty adapter.
		if (markersCount > 0) {
			mMarkerBounds = boundsBuilder.build();
		}
	}

	/**
	 * Re-fetches the provider and reapplies settings, which also re-chooses the mock or default
	 * location source.
	 */
	protected void updateMapLocationSource() {
		setupLocationProvider();
		if (isMapReady()) {
			onMapViewDidLoad();
		}
	}

	@Override
	public void onLocationUpdated(Location location) {
		mLocation = location;
		// Clearing the request marks the detection finished so a later call can start another.
		mLocationRequest = null;

		if (mLocationListener != null) {
			mLocationListener.onMapLocationUpdated(mLocation);
		}
	}

	@Override
	public void onLocationUpdateFailed(LocationProvider.RequestStatus status) {
		mLocationRequest = null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// When getInfoWindow also returns null, the map falls back to its default window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Creates a single instance with the info window and is
		// reused when multiple markers are clicked.
		if (mInfoWindow == null) {
			mInfoWindow = mAdapter.onCreateInfoWindow();
		}

		// If the adapter supplies no view, the default window is used and creation is retried on
		// the next tap.
		if (mInfoWindow == null) {
			return null;
		}

		// Recorded before the index check so dismissMarker can hide this window.
		mActiveMarker = marker;
		int itemPosition = mMarkers.indexOf(marker);
		// A marker not in mMarkers gives -1 and is not bound.
		if (itemPosition > -1) {
			mAdapter.onBindInfoWindow(mInfoWindow, itemPosition);
			return mInfoWindow;
		}

		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		int itemPosition = mMarkers.indexOf(marker);
		if (itemPosition > -1) {
			// Passes the shared window along with the adapter position of the clicked marker.
			mAdapter.onInfoWindowClick(mInfoWindow, itemPosition);
		}
	}

	public interface OnMapLocationUpdatedListener {
		void onMapLocationUpdated(Location location);
	}
}
