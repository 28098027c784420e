/*
 * Shows the current user's lists in a RecyclerView built from three stacked sections: saved
 * specials, the user's lists with an empty placeholder, and a create-list row. onCreate builds the
 * controller, decorator, sections and adapter once, and in that order, because each step uses the
 * one before. onCreateView then binds fresh views to that adapter, which outlives them. onResume
 * starts a reload and marks the lists section loading, and the controller's reloaded or cancelled
 * callbacks end that state. A session-opened bus event swaps the controller's descriptor for the
 * new user.
 */
package com.solrolia.carabao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ListsController;
import com.solrolia.carabao.decorator.ListDecorator;
import com.solrolia.carabao.descriptor.lists.UserListsDescriptor;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.list.CreateListSection;
import com.solrolia.carabao.section.list.ListsSection;
import com.solrolia.carabao.section.list.SavedSpecialsListSection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.TitleViewManager;
import com.squareup.otto.Subscribe;

public class ListsFragment extends BaseFragment implements CollectionController.CollectionControllerListener {
	public static final String TAB_ID = "com.solrolia.carabao.tab.Lists";
	/**
	 * Adapter section indexes follow the order createAdapter adds sections (specials 0, lists 1,
	 * create 2), so reordering those calls means renumbering these.
	 */
	private static final int SECTION_SPECIALS = 0;
	private static final int SECTION_LISTS = 1;
	private static final int SECTION_CREATE = 2;
	@InjectView(R.id.custom_action_bar)
	Toolbar actionBar;
	@InjectView(android.R.id.list)
	RecyclerView recyclerView;
	private SectionAdapter mAdapter;
	private ListsSection mListsSection;
	private CreateListSection mCreateSection;
	private SavedSpecialsListSection mSpecialsListSection;
	private ListsController mController;
	private ListDecorator mDecorator;
	private GuestManager mGuestManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createGuestManager();
		createController();
		createDecorator();
		// createSections needs mController and mDecorator to exist, and createAdapter needs the
		// sections, so these calls must keep this order.
		createSections();
		createAdapter();
		// Registration spans the whole fragment lifetime and is paired with the unregister in
		// onDestroy, so session events still arrive while no view exists.
		BusProvider.getInstance().register(this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lists, container, false /* attachToRoot */);
		// Assigns actionBar and recyclerView; both setup calls below read them, so injection must
		// come first.
		ButterKnife.inject(this, view);
		setupActionBar();
		setupRecyclerView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreenView("Lists");
		reloadLists();
	}

	@Override
	public void onDestroyView() {
		// The adapter is created once in onCreate and kept across view recreation, so it is
		// detached from the dying RecyclerView before the injected fields are nulled.
		recyclerView.setAdapter(null);
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
	}

	private void createGuestManager() {
		mGuestManager = new GuestManager(getActivity(), this);
	}

	private void createController() {
		User user = User.getCurrentUser();
		// The descriptor fixes whose lists are loaded and is replaced later by onSessionOpened;
		// the fragment is passed both as listener and to build.
		mController = new CollectionController.Builder<>(ListsController.class, "com.solrolia.carabao.controller.ListsController")
				.descriptor(new UserListsDescriptor(user))
				.listener(this)
				.cancelsOnPause(false)
				.build(this);
	}

	private void createDecorator() {
		mDecorator = new ListDecorator(getActivity());
	}

	private void createSections() {
		mSpecialsListSection = new SavedSpecialsListSection(getActivity());

		mListsSection = new ListsSection(getActivity(), mController, mDecorator);
		mListsSection.setShowsEmptyWhileLoading(true);

		mCreateSection = new CreateListSection(getActivity(), mController);
	}

	private void createAdapter() {
		mAdapter = new SectionAdapter(getActivity());
		mAdapter.addSection(mSpecialsListSection);
		// The lists section is added second, with an EmptySection beside it, which is why
		// SECTION_LISTS is 1.
		mAdapter.addSection(mListsSection, new EmptySection(getActivity()));
		mAdapter.addSection(mCreateSection);
	}

	private void setupActionBar() {
		TitleViewManager.addToToolbar(this, actionBar, mGuestManager);
	}

	private void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mAdapter);
	}

	private void reloadLists() {
		// Skips when a load is already running, so resuming mid-load neither restarts it nor
		// begins the loading state twice.
		if (!mController.isLoading()) {
			mAdapter.beginLoadingSection(SECTION_LISTS);
			mController.reload();
		}
	}

	private void endLoading() {
		// mAdapter is null until createAdapter runs, and the controller with this listener is
		// built earlier in onCreate, so a callback arriving in between is ignored.
		if (mAdapter != null) {
			mAdapter.endLoadingSection(SECTION_LISTS);
		}
	}

	@Override
	public void onCollectionWillReload(CollectionController controller) {
	}

	/**
	 * Reloaded and cancelled both end the loading state begun in reloadLists; without either, the
	 * lists section would stay marked loading.
	 */
	@Override
	public void onCollectionReloaded(CollectionController controller) {
		endLoading();
	}

	@Override
	public void onCollectionDidCancelLoad(CollectionController controller) {
		endLoading();
	}

	@Override
	public void onCollectionDidChange(CollectionController controller) {
		// Only the lists section is notified; the specials and create sections are left untouched.
		if (mListsSection != null) {
			mListsSection.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onSessionOpened(Session.SessionOpenedEvent event) {
		// Update descriptor when a new user is logged in.
		User user = event.session.getUser();
		// A descriptor built from the event's user replaces the one createController built from
		// User.getCurrentUser().
		mController.setDescriptor(new UserListsDescriptor(user));
	}
}
