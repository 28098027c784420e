/*
 * Shows a review feed with everyone, featured and following tabs, each backed by its own
 * ReviewsController, above a section of pending photo uploads. onCreate restores the last chosen
 * tab from shared preferences, builds the controllers, sections and a SectionAdapter, and starts
 * the first reload before any view exists. onCreateView then binds the toolbar, list,
 * pull-to-refresh container and tabs to that state. Only the selected reviews controller is
 * connected to this fragment and to the reviews section; switching tabs rewires both, reloads, and
 * saves the choice. Controller callbacks end the loading indicators, and bus events reload the
 * feed after sign-in or a return to the foreground.
 */
package com.solrolia.carabao.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.FindFriendsActivity;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.PhotoUploadsController;
import com.solrolia.carabao.controller.ReviewsController;
import com.solrolia.carabao.decorator.FeedReviewDecorator;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.decorator.ReviewPhotoUploadDecorator;
import com.solrolia.carabao.descriptor.feed.EveryoneFeedDescriptor;
import com.solrolia.carabao.descriptor.feed.FeaturedFeedDescriptor;
import com.solrolia.carabao.descriptor.feed.FollowingFeedDescriptor;
import com.solrolia.carabao.descriptor.uploads.ReviewPhotoUploadsDescriptor;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.BaseReviewsSection;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.feed.FeedReviewsSection;
import com.solrolia.carabao.section.upload.PhotoUploadsSection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ForegroundStateManager;
import com.solrolia.carabao.util.TitleViewManager;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.solrolia.carabao.widget.ScrollingTabBar;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment for displaying the current user's feed
 */
public class FeedFragment extends BaseFragment implements EndlessScrollSection.EndlessScrollSectionListener,
	CollectionController.CollectionControllerListener, CollectionController.CollectionControllerSuccessListener, Toolbar.OnMenuItemClickListener,
	ScrollingTabBar.OnTabChangeListener {
	/**
	 * Section indexes in the adapter, matching the order createAdapter adds them: uploads first,
	 * reviews second.
	 */
	private static final int SECTION_UPLOADS = 0;
	private static final int SECTION_REVIEWS = 1;

	public static final String TAB_ID = "com.solrolia.carabao.tab.Feed";
	/**
	 * Holds the tag of the last selected tab; the same tag is the key in mControllers and the tab
	 * item tag.
	 */
	public static final String DEFAULT_FEED_PREFERENCE_KEY = "com.solrolia.carabao.DefaultFeedPreferenceKey";

	@InjectView(R.id.custom_action_bar)
	Toolbar actionBar;

	@InjectView(R.id.feed_tabs)
	ScrollingTabBar feedTabsBar;

	@InjectView(android.R.id.list)
	RecyclerView recyclerView;

	@InjectView(R.id.swipe_container)
	PullToRefreshLayout swipeContainer;

	private String mDefaultFeedTag;
	private PhotoUploadsController mUploadsController;
	private ReviewsController mSelectedController;
	/**
	 * Maps a feed tag to its controller and is filled once in createController; onTabSelected
	 * ignores tags that are not in this map.
	 */
	private Map<String, ReviewsController> mControllers;
	private PhotoUploadsSection mUploadsSection;
	private BaseReviewsSection mReviewsSection;
	private EmptySection mEmptySection;
	private EmptySection mFollowingEmptySection;
	private SectionAdapter mAdapter;
	private ReviewDecorator mDecorator;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		// The order matters: the default tag picks the controller, the sections take that
		// controller, the adapter takes the sections, and reloadFeed needs both the adapter and
		// the controller.
		restoreDefaultFeed();
		createController();
		createDecorator();
		createSections();
		createAdapter();

		reloadFeed(true);

		BusProvider.getInstance().register(this);
	}

	@Override
	public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate(R.layout.fragment_feed, container, false);

		ButterKnife.inject(this, view);

		setupActionBar();
		setupRecyclerView();
		setupSwipeContainer();
		setupFeedTabs();

		return view;
	}

	@Override
	public boolean onMenuItemClick( MenuItem menuItem ) {
		switch( menuItem.getItemId() ) {
			case R.id.menu_item_find_friends:
				onFindFriendsClick();
				return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		Analytics.trackScreenView("Feed");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if( recyclerView != null ) {
			// Detaches the adapter, because it is built in onCreate and outlives this view;
			// setupRecyclerView attaches it again when the view is recreated.
			recyclerView.setAdapter(null);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		BusProvider.getInstance().unregister(this);
	}

	private void restoreDefaultFeed() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final String defaultKey = prefs.getString(DEFAULT_FEED_PREFERENCE_KEY, "com.solrolia.carabao.descriptor.FeaturedFeed");
		final User currentUser = User.getCurrentUser();
		// Guests and signed-out users always start on the featured feed, whatever tab they saved;
		// for example, a guest whose stored tag is the following feed still gets the featured
		// feed.
		mDefaultFeedTag = currentUser == null || currentUser.isGuest() ? "com.solrolia.carabao.descriptor.FeaturedFeed" : defaultKey;
	}

	private void updateDefaultFeed( String defaultFeed ) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefs.edit().putString(DEFAULT_FEED_PREFERENCE_KEY, defaultFeed).apply();
		mDefaultFeedTag = defaultFeed;
	}

	private void createController() {
		final CollectionController.Builder<ReviewsController> everyoneFeedBuilder =
			new CollectionController.Builder<>(ReviewsController.class, "com.solrolia.carabao.descriptor.EveryoneFeed");
		final ReviewsController everyoneFeedController =
			everyoneFeedBuilder.descriptor(new EveryoneFeedDescriptor()).cancelsOnPause(false).build(this);

		final CollectionController.Builder<ReviewsController> featuredFeedBuilder =
			new CollectionController.Builder<>(ReviewsController.class, "com.solrolia.carabao.descriptor.FeaturedFeed");
		final ReviewsController featuredFeedController =
			featuredFeedBuilder.descriptor(new FeaturedFeedDescriptor()).cancelsOnPause(false).build(this);

		final CollectionController.Builder<ReviewsController> followingFeedBuilder =
			new CollectionController.Builder<>(ReviewsController.class, "com.solrolia.carabao.descriptor.FollowingFeed");
		final ReviewsController followingFeedController =
			followingFeedBuilder.descriptor(new FollowingFeedDescriptor()).cancelsOnPause(false).build(this);

		mControllers = new HashMap<>();
		mControllers.put("com.solrolia.carabao.descriptor.EveryoneFeed", everyoneFeedController);
		mControllers.put("com.solrolia.carabao.descriptor.FeaturedFeed", featuredFeedController);
		mControllers.put("com.solrolia.carabao.descriptor.FollowingFeed", followingFeedController);

		final ReviewsController selected = mControllers.get(mDefaultFeedTag);
		// A stored tag that matches none of the three feeds falls back to the everyone feed. The
		// adapter and reviews section are still null at this point, so setSelectedController only
		// sets the listeners.
		setSelectedController(selected != null ? selected : everyoneFeedController);

		final CollectionController.Builder<PhotoUploadsController> uploadsBuilder =
			new CollectionController.Builder<>(PhotoUploadsController.class, "com.solrolia.carabao.descriptor.uploads.ReviewPhotoUploadsDescriptor");
		// This fragment listens to the uploads controller so that onCollectionDidChange can
		// refresh the uploads section.
		mUploadsController = uploadsBuilder.descriptor(new ReviewPhotoUploadsDescriptor()).listener(this).build(this);
	}

	private void createDecorator() {
		mDecorator = new FeedReviewDecorator(getActivity());
	}

	private void createSections() {
		final PhotoUploadsSection upload =
			new PhotoUploadsSection(getActivity(), mUploadsController, new ReviewPhotoUploadDecorator(getActivity()));
		mUploadsSection = upload;

		final FeedReviewsSection feed =
			new FeedReviewsSection(getActivity(), mSelectedController, mDecorator, getGuestManager());
		mReviewsSection = feed;
		mReviewsSection.setShowsEmptyWhileLoading(true);

		final EmptySection empty = new EmptySection(getActivity(), R.string.feed_no_reviews, R.layout.view_empty_feed);
		mEmptySection = empty;

		final EmptySection emptyFollowing = new EmptySection(getActivity(), -1, R.layout.view_empty_feed_following);
		mFollowingEmptySection = emptyFollowing;
	}

	private void createAdapter() {
		mAdapter = new SectionAdapter(getActivity());
		mAdapter.addSection(mUploadsSection);
		// The reviews section is paired with the empty placeholder for the selected feed;
		// setSelectedController swaps the placeholder when the tab changes.
		mAdapter.addSection(mReviewsSection, pickActiveEmptySection());
		mAdapter.addEndlessScrollSection(this, R.layout.list_item_feed_endless_scroll_loader);
	}

	private void setupActionBar() {
		TitleViewManager.addToToolbar(this, actionBar, getGuestManager());
		actionBar.inflateMenu(R.menu.fragment_feed);
		actionBar.setOnMenuItemClickListener(this);
	}

	private void setupRecyclerView() {
		final LinearLayoutManager layout = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layout);
		recyclerView.setAdapter(mAdapter);
	}

	private void setupSwipeContainer() {
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadFeed(false);
			}
		});

		// When a reload started in onCreate is still running and items are already shown, the
		// refresh indicator is set in a posted runnable that reads the loading state when it runs.
		// With no items, the section's progress display covers the load, so the swipe indicator
		// stays off.
		if( mSelectedController.isLoading() && mSelectedController.size() > 0 ) {
			// we're loading, but we already have stuff, so keep the swipe container in sync
			swipeContainer.post(new Runnable() {
				@Override
				public void run() {
					swipeContainer.setRefreshing(mSelectedController.isLoading());
				}
			});
		} else {
			// we're not loading
			swipeContainer.setRefreshing(false);
		}
	}

	private void setupFeedTabs() {
		List<ScrollingTabBar.TabItem> tabs = new ArrayList<>();
		tabs.add(new ScrollingTabBar.TabItem("com.solrolia.carabao.descriptor.EveryoneFeed", getString(R.string.feed_everyone_title)));
		tabs.add(new ScrollingTabBar.TabItem("com.solrolia.carabao.descriptor.FeaturedFeed", getString(R.string.feed_featured_title)));
		tabs.add(new ScrollingTabBar.TabItem("com.solrolia.carabao.descriptor.FollowingFeed", getString(R.string.feed_following_title)));

		feedTabsBar.setOnTabChangeListener(this);
		feedTabsBar.setTabItems(tabs);
		feedTabsBar.setSelectedTab(mDefaultFeedTag);
	}

	private void setSelectedController( ReviewsController controller ) {
		// The old controller is unhooked first and its load cancelled, so only the new controller
		// can call back into this fragment.
		if( mSelectedController != null ) {
			mSelectedController.setListener(null);
			mSelectedController.setSuccessListener(null);
			mSelectedController.cancelLoading();
		}

		mSelectedController = controller;
		mSelectedController.setListener(this);
		mSelectedController.setSuccessListener(this);

		// Both null checks cover the first call from createController, which runs before the
		// sections and the adapter exist.
		if( mReviewsSection != null ) {
			mReviewsSection.setController(mSelectedController);
		}

		if( mAdapter != null ) {
			mAdapter.setEmptySection(recyclerView, SECTION_REVIEWS, pickActiveEmptySection());
		}
	}

	private EmptySection pickActiveEmptySection() {
		final ReviewsController following = mControllers.get("com.solrolia.carabao.descriptor.FollowingFeed");
		// Compares by reference: only the following feed's own controller gets the
		// following-specific placeholder.
		if( mSelectedController == following ) {
			return mFollowingEmptySection;
		}
		return mEmptySection;
	}

	public void reloadFeed( boolean displayProgressBar ) {
		// Does nothing while a load is already running, so repeated pulls or events do not start
		// overlapping loads. A full reload shows the section progress bar; otherwise it shows the
		// swipe indicator, and only once the view has been bound.
		if( !mSelectedController.isLoading() ) {
			if( displayProgressBar ) {
				mAdapter.beginLoadingSection(SECTION_REVIEWS);
			} else if( swipeContainer != null ) {
				swipeContainer.setRefreshing(true);
			}
			mSelectedController.reload();
		}
	}

	/**
	 * Like reloadFeed, does nothing while a load is running, and shows the endless-scroll loader
	 * row before asking for the next page.
	 */
	public void loadMore() {
		if( !mSelectedController.isLoading() ) {
			mAdapter.beginLoadingEndlessScroll();
			mSelectedController.loadMore();
		}
	}

	/**
	 * Clears every indicator a load could have started, whether reloadFeed or loadMore began it.
	 */
	private void endLoading() {
		mAdapter.endLoadingSection(SECTION_REVIEWS);
		mAdapter.endLoadingEndlessScroll();
		if( swipeContainer != null ) {
			swipeContainer.setRefreshing(false);
		}
	}

	private void onFindFriendsClick() {
		final Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
		// Passes the intent to the guest manager rather than starting the activity directly.
		getGuestManager().protectAction("Find Friends", intent);
	}

	@Override
	public void onTabSelected( ScrollingTabBar.TabItem tabItem ) {
		final ReviewsController next = mControllers.get(tabItem.tag);
		// Tapping the current tab again, or a tag with no controller, changes nothing. The
		// progress bar is shown only when the new feed has no items yet; for example, switching
		// back to a feed that already holds 20 reviews refreshes it behind the swipe indicator.
		if( next != null && mSelectedController != next ) {
			setSelectedController(next);
			reloadFeed(mSelectedController.size() == 0);
			// Saving the tag makes this tab the starting feed next time, unless the user is a
			// guest or signed out.
			updateDefaultFeed(tabItem.tag);
		}
	}

	@Override
	public void onTabDeselected( ScrollingTabBar.TabItem tabItem ) {
		// no-op
	}

	@Override
	public boolean shouldLoadMore( int page ) {
		// Ignores the page number and leaves the decision to the selected controller.
		return mSelectedController.shouldLoadMore();
	}

	@Override
	public void onLoadMore( int page ) {
		loadMore();
	}

	@Override
	public void onCollectionWillReload( CollectionController controller ) {
		// no-op
	}

	/**
	 * {@link CollectionController.CollectionControllerListener}
	 */
	@Override
	public void onCollectionReloaded( CollectionController controller ) {
		endLoading();
	}

	@Override
	public void onCollectionDidCancelLoad( CollectionController controller ) {
		// A cancelled load clears the indicators the same way a finished reload does.
		endLoading();
	}

	@Override
	public void onCollectionDidChange( CollectionController controller ) {
		// Each section is refreshed only for changes from its own controller; the unselected feeds
		// have no listener, so their changes never arrive here.
		if( controller == mSelectedController ) {
			if( mReviewsSection != null ) {
				mReviewsSection.notifyDataSetChanged();
			}
		} else if( controller == mUploadsController ) {
			if( mUploadsSection != null ) {
				mUploadsSection.notifyDataSetChanged();
			}
		}
	}

	/**
	 * {@link CollectionController.CollectionControllerSuccessListener}
	 */
	@Override
	public void onCollectionDidSuccessfullyLoad( CollectionController controller ) {
		Analytics.trackEvent("User did reload or load more of the feed");
	}

	/**
	 * {@link Subscribe}
	 */
	@Subscribe
	public void onSignIn( Session.SessionOpenedEvent event ) {
		reloadFeed(true);
	}

	@Subscribe
	public void onForegroundStateChanged( ForegroundStateManager.ForegroundStateChangeEvent event ) {
		// The null check covers an event that arrives before a controller is selected. Returning
		// to the foreground always reloads, and it shows the progress bar only when the feed is
		// empty.
		if( event.state == ForegroundStateManager.ForegroundState.IN_FOREGROUND ) {
			// if we just got back to the foreground, reload the data, showing the progress bar only if there's no data
			reloadFeed(mSelectedController != null && mSelectedController.isEmpty());
		}
	}

}
