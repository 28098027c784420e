/*
 * Wraps the map view created by SupportMapFragment inside a ClippingRelativeLayout that subclasses
 * supply, and returns that layout as the fragment's root view.
 */
package com.solrolia.carabao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.solrolia.carabao.widget.ClippingRelativeLayout;

public abstract class ClippingMapFragment extends SupportMapFragment {
	private ClippingRelativeLayout mClippingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is passed to super as the parent container; the map view then goes in at
		// index 0 so any existing children draw above it.
		mClippingLayout = onCreateClippingLayout(inflater, container,
				savedInstanceState);

		View view = super.onCreateView(inflater, mClippingLayout,
				savedInstanceState);
		if (view != null) {
			mClippingLayout.addView(view, 0);
		}

		return mClippingLayout;
	}

	public ClippingRelativeLayout getClippingLayout() {
		return mClippingLayout;
	}

	protected abstract ClippingRelativeLayout onCreateClippingLayout(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
}
