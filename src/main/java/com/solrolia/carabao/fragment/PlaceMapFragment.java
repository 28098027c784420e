/*
 * Map fragment for a place profile that adds a directions button on top of the base map fragment.
 * Button clicks go to one optional OnMapDirectionsListener set from outside, and the button can be
 * shown or hidden once the layout exists. While the fragment lives, it listens on the event bus
 * for mock-location setting changes and then refreshes the map's location source.
 */
package com.solrolia.carabao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMapOptions;
import com.solrolia.carabao.R;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.LocationProvider;
import com.solrolia.carabao.widget.ClippingRelativeLayout;
import com.squareup.otto.Subscribe;

public class PlaceMapFragment extends BaseMapFragment {
	@InjectView(R.id.place_profile_directions_button)
	Button directionsButton;
	private OnMapDirectionsListener mDirectionsListener;

	public static PlaceMapFragment newInstance() {
		return newInstance(MAP_DEFAULT_OPTIONS);
	}

	public static PlaceMapFragment newInstance(GoogleMapOptions options) {
		PlaceMapFragment f = new PlaceMapFragment();

		Bundle args = new Bundle();
		// Storing the options in the fragment arguments lets them survive fragment recreation.
		args.putParcelable("MapOptions", options);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getInstance().register(this);
	}

	@Override
	protected ClippingRelativeLayout onCreateClippingLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout's root must be a ClippingRelativeLayout or this cast throws.
		ClippingRelativeLayout layout = (ClippingRelativeLayout) inflater.inflate(R.layout.fragment_place_map, container, false /* attachToRoot */);
		ButterKnife.inject(this, layout);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	public void setDirectionsListener(OnMapDirectionsListener listener) {
		mDirectionsListener = listener;
	}

	public void setDirectionsButtonVisible(boolean visible) {
		// directionsButton is null until onCreateClippingLayout injects it, so earlier calls do
		// nothing; GONE also frees the button's layout space.
		if (directionsButton != null) {
			directionsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Subscribe
	public void onMockLocationSettingsChange(LocationProvider.MockLocationSettingChanged event) {
		updateMapLocationSource();
	}

	@OnClick(R.id.place_profile_directions_button)
	public void onDirectionsClick(Button button) {
		// Clicks arriving with no listener set are dropped.
		if (mDirectionsListener != null) {
			mDirectionsListener.onMapDirectionsButtonClicked();
		}
	}

	public interface OnMapDirectionsListener {
		void onMapDirectionsButtonClicked();
	}
}
