/*
 * A support fragment base that builds a GuestManager when created and forwards every activity
 * result to it; subclasses reach the manager through getGuestManager.
 */
package com.solrolia.carabao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solrolia.carabao.util.GuestManager;

public class BaseFragment extends Fragment {
	private GuestManager mGuestManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate because getActivity() returns the host activity only once the fragment
		// is attached.
		createGuestManager();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Spread events through guest manager
		mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
	}

	protected GuestManager getGuestManager() {
		return mGuestManager;
	}

	private void createGuestManager() {
		mGuestManager = new GuestManager(getActivity(), this);
	}
}
