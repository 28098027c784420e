/*
 * Runs the explore screen: a list whose first section is a map and whose second holds places
 * loaded by an ExploreController, with filter tabs, a search bar and a categories picker above it.
 * Each action that changes the results edits the shared mDescriptor and then calls reloadPlaces.
 * reloadPlaces either asks LocationProvider for one fix and continues in LocationListener, or goes
 * straight to reloadPlacesWithoutDetectLocation and the controller. Controller callbacks end the
 * loading indicators and refresh both sections. onCreate must build the controller and descriptor
 * before onCreateView, because view setup reads them.
 */
package com.solrolia.carabao.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.CategoryChooserActivity;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ExploreController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.descriptor.places.ExplorePlacesDescriptor;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.ExploreLocation;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.explore.ExploreMapSection;
import com.solrolia.carabao.section.explore.ExplorePlacesSection;
import com.solrolia.carabao.section.explore.LocationDisabledSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.LocationProvider;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.RecyclerViewUtil;
import com.solrolia.carabao.widget.ExploreSearchDisplayController;
import com.solrolia.carabao.widget.ExploreToolbar;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.solrolia.carabao.widget.ScrollingTabBar;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ExploreFragment extends BaseFragment implements BackSupportFragment,
        CollectionController.CollectionControllerListener,
        CollectionController.CollectionControllerSuccessListener,
        EndlessScrollSection.EndlessScrollSectionListener,
        ScrollingTabBar.OnTabChangeListener, ExploreSearchDisplayController.SearchListener, ExploreMapFragment.OnMapSearchListener {
    public static final String TAB_ID = "com.solrolia.carabao.tab.Explore";
    /**
     * onActivityResult matches this code to route the chooser's result to
     * onCategoryChooserActivityResult.
     */
    private static final int REQUEST_CODE_CATEGORY_CHOOSER = 1001;
    /**
     * These indexes follow the addSection order in createAdapter: the map is added first and the
     * places second.
     */
    private static final int SECTION_MAP = 0;
    private static final int SECTION_PLACES = 1;
    @InjectView(R.id.custom_action_bar)
    ExploreToolbar actionBar;
    @InjectView(R.id.search_container)
    ViewGroup searchContainerView;
    @InjectView(R.id.explore_filter_tabs)
    ScrollingTabBar filtersTabBar;
    @InjectView(R.id.explore_map_container)
    ViewGroup mapContainerView;
    @InjectView(android.R.id.list)
    RecyclerView recyclerView;
    @InjectView(R.id.swipe_container)
    PullToRefreshLayout swipeContainer;
    private ExploreController mController;
    /**
     * Holds the parameters for the active filter and is always the object handed back by
     * mController. setActiveFilterByName replaces it and carries the old parameters over.
     */
    private ExplorePlacesDescriptor mDescriptor;
    private LoadingManager mLoadingManager;
    private PlaceDecorator mDecorator;
    private SectionAdapter mAdapter;
    private GuestManager mGuestManager;
    private ExploreMapSection mMapSection;
    private ExplorePlacesSection mPlacesSection;
    private ExploreSearchDisplayController mSearchDisplayController;
    private LocationProvider mLocationProvider;
    /**
     * Non-null only while a one-shot location fix is pending. isDetectingLocation and isLoading
     * read it, so each path that ends detection sets it back to null.
     */
    private LocationProvider.Request mLocationRequest;
    private LocationProvider.OnLocationUpdatedListener mLocationListener = new LocationListener();
    private EmptySection mEmptyPlacesSection;
    private LocationDisabledSection mLocationDisabledSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: createController sets the initial NEARBY filter and mDescriptor,
        // which setupFilterTabs and setupSearchDisplayController read later. The bus registration
        // below is paired with unregistering in onDestroy.
        super.onCreate(savedInstanceState);
        createLocationProvider();
        createController();
        createDecorator();
        createLoadingManager();
        createGuestManager();
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_explore, container, false);
        // Injection must come before createSections, which hands mapContainerView to the map
        // section, and before any setup that touches the injected views.
        ButterKnife.inject(this, root);
        // Sections are created before the adapter because createAdapter adds them.
        createSections();
        createAdapter();
        setupRecyclerView();
        setupSwipeContainer();
        // If a load is still running when the view is recreated, beginLoading shows the indicator
        // again on the new swipe container.
        setupLoadingManager();
        setupFilterTabs();
        setupSearchDisplayController();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenView("Explore");
        // Loads only when the controller holds nothing, for example on first display or after
        // onPause cancelled an unfinished load.
        reloadPlacesIfEmpty();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoadingManager.destroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending location fix and controller load and clears the indicators, so
        // nothing finishes into a paused screen.
        cancelRequests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an active search and then collapses an expanded map. Returning false
        // lets the host handle it.
        if (mSearchDisplayController.isActive()) {
            mSearchDisplayController.onBackPressed();
            return true;
        }
        if (mMapSection.isExpanded()) {
            setMapExpanded(false);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The guest manager gets every result first, whatever its request code.
        mGuestManager.onProtectedActionResult(requestCode, resultCode, intent);
        // Only a chosen category is handled. Any other result code, including a cancel, is ignored.
        if (requestCode == REQUEST_CODE_CATEGORY_CHOOSER
                && resultCode == CategoryChooserActivity.RESULT_CODE_CHOSE_CATEGORY) {
            onCategoryChooserActivityResult(intent);
        }
    }

    private void createLocationProvider() {
        mLocationProvider = LocationProvider.getInstance(getActivity());
    }

    private void createController() {
        // The fragment receives reload, cancel and change events as well as successful-load
        // events.
        mController = new CollectionController.Builder<>(ExploreController.class,
                "com.solrolia.carabao.controllers.ExploreController")
                .listener(this)
                .successListener(this)
                .build(this);
        // mDescriptor is still null at this point, so no parameters are copied into the NEARBY
        // descriptor.
        setActiveFilterByName(ExplorePlacesDescriptor.Filter.NEARBY.name());
    }

    private void createDecorator() {
        mDecorator = new PlaceDecorator(getActivity());
    }

    private void createSections() {
        mMapSection = new ExploreMapSection(getActivity(), getChildFragmentManager(), mapContainerView);
        mMapSection.setPlacesController(mController);
        mMapSection.setSearchListener(this);
        mPlacesSection = new ExplorePlacesSection(getActivity(), mController, mDecorator, getGuestManager());
        mPlacesSection.setShowsEmptyWhileLoading(false);
        mEmptyPlacesSection = new EmptySection(getActivity(), -1, R.layout.view_empty_explore);
        mLocationDisabledSection = new LocationDisabledSection(getActivity());
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(getActivity());
        mAdapter.addSection(mMapSection);
        // mEmptyPlacesSection is the places section's first empty state. setPlacesEmptyState swaps
        // it for the location-disabled section and back.
        mAdapter.addSection(mPlacesSection, mEmptyPlacesSection);
        // Endless scrolling consults this fragment through shouldLoadMore and onLoadMore.
        mAdapter.addEndlessScrollSection(this);
    }

    private void createLoadingManager() {
        // The loading view starts with the detecting-location title because a reload normally
        // begins with detection. reloadPlacesWithoutDetectLocation later retitles it to loading
        // places.
        mLoadingManager = new LoadingManager(getActivity()) {
            @Override
            public LoadingView onCreateView(Context context) {
                LoadingView loadingView = super.onCreateView(context);
                loadingView.setTitle(getString(R.string.detecting_location));
                return loadingView;
            }

            @Override
            public boolean shouldShowLoadingView() {
                return true;
            }
        };
    }

    private void createGuestManager() {
        mGuestManager = new GuestManager(getActivity(), this);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setupSwipeContainer() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with only the swipe spinner rather than the full loading
                // view.
                reloadPlaces(false);
            }
        });
    }

    private void setupLoadingManager() {
        mLoadingManager.setSwipeRefreshLayout(swipeContainer);
        if (isLoading()) {
            mLoadingManager.beginLoading();
        }
    }

    /**
     * Guests get no Following or Haven't Tried tabs. onSessionChanged calls this again so the tabs
     * follow the signed-in user.
     */
    private void setupFilterTabs() {
        User user = User.getCurrentUser();
        List<ScrollingTabBar.TabItem> items = new ArrayList<>();
        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.LATEST.name(), "Latest"));
        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.TRENDING.name(), "Trending"));
        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.NEARBY.name(), "Nearby"));
        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.SPECIALS.name(), "Specials", R.drawable.icon_explore_specials));
        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.BEST.name(), "Best"));

        if (!user.isGuest()) {
            items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.FOLLOWING.name(), "Following"));
            items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.HAVENT_TRIED.name(), "Haven't Tried"));
        }

        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.UNCHARTED.name(), "Uncharted"));
        items.add(new ScrollingTabBar.TabItem(ExplorePlacesDescriptor.Filter.OPEN_NOW.name(), "Open Now"));

        // The listener is attached before the items are set and a tab is selected.
        filtersTabBar.setOnTabChangeListener(this);
        filtersTabBar.setTabItems(items);

        String filterName = mDescriptor.getFilterName();
        // If the descriptor has no filter name, NEARBY is selected. When a name is set, the
        // selected tab's tag equals it, which onTabSelected treats as no change.
        filtersTabBar.setSelectedTab(filterName == null ? ExplorePlacesDescriptor.Filter.NEARBY.name() : filterName);
    }

    private void setupSearchDisplayController() {
        mSearchDisplayController = new ExploreSearchDisplayController(getActivity(), searchContainerView, actionBar);
        mSearchDisplayController.setListener(this);
        // Fills the search bar from the descriptor's saved query, location and category.
        mSearchDisplayController.restoreParameters(mDescriptor);
    }

    /**
     * Reloads are skipped while anything is loading. That is why callers that change parameters
     * mid-load call cancelRequests first.
     */
    private boolean shouldReloadPlaces() {
        return !isLoading();
    }

    private boolean isLoading() {
        return mController.isLoading() || isDetectingLocation();
    }

    private boolean isDetectingLocation() {
        return mLocationRequest != null;
    }

    /**
     * Device location is needed unless the search has a location with a non-empty parameter
     * string. A text-only search, or a location whose string is empty, still goes through
     * detection.
     */
    private boolean requiresLocation() {
        return mDescriptor.getSearchLocation() == null ||
                TextUtils.isEmpty(mDescriptor.getSearchLocation().toParameterString());
    }

    /**
     * Uses the same test as requiresLocation, so the current location is sent only when no
     * explicit search location is set.
     */
    private boolean shouldIncludeCurrentLocation() {
        return requiresLocation();
    }

    private void reloadPlacesIfEmpty() {
        if (mController.size() == 0) {
            reloadPlaces(true);
        }
    }

    /**
     * showLoading true shows the loading view and the places section's loading state. false, as
     * from pull-to-refresh, shows only the swipe spinner. endLoading clears both later.
     */
    private void reloadPlaces(boolean showLoading) {
        if (shouldReloadPlaces()) {
            if (showLoading) {
                mLoadingManager.beginLoading();
                mAdapter.beginLoadingSection(SECTION_PLACES);
            } else {
                swipeContainer.setRefreshing(true);
            }
            if (requiresLocation()) {
                // The fix arrives in LocationListener, which clears mLocationRequest and continues
                // with reloadPlacesWithoutDetectLocation.
                mLocationRequest = mLocationProvider.detectOnce(mLocationListener);
            } else {
                reloadPlacesWithoutDetectLocation();
            }
        }
    }

    private void reloadPlacesWithoutDetectLocation() {
        // The loading view may not exist yet, so the title is changed only when it does.
        if (mLoadingManager.getLoadingView() != null) {
            mLoadingManager.getLoadingView().setTitle(getString(R.string.loading_places));
        }
        // With an explicit search location, the device location is dropped from the request.
        if (!shouldIncludeCurrentLocation()) {
            mDescriptor.setCurrentLocation(null);
        }
        // If a location is required but none is set, the controller is not asked to load and the
        // indicators are cleared instead.
        if (requiresLocation() && mDescriptor.getCurrentLocation() == null) {
            Timber.w("Cannot use this part of explore without current location. Request not being made.");
            endLoading();
        } else {
            mController.reload();
        }
    }

    private void loadMorePlaces() {
        // Ignored while a reload or detection is running, so a load-more never starts alongside
        // them.
        if (!isLoading()) {
            mAdapter.beginLoadingEndlessScroll();
            mController.loadMore();
        }
    }

    private void cancelRequests() {
        // Clearing mLocationRequest is what makes isDetectingLocation false again.
        if (mLocationRequest != null) {
            mLocationProvider.cancelRequest(mLocationRequest);
            mLocationRequest = null;
        }
        if (mController.isLoading()) {
            mController.cancelLoading();
        }
        // Runs even when nothing was pending, so every indicator is reset.
        endLoading();
    }

    private void endLoading() {
        mAdapter.endLoadingSection(SECTION_PLACES);
        mAdapter.endLoadingEndlessScroll();
        if (mLoadingManager != null) {
            mLoadingManager.endLoading();
        }
        // swipeContainer is null until the view is injected, so this tolerates calls made before
        // onCreateView.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            RecyclerViewUtil.scrollToTop(recyclerView);
        }
    }

    private void setPlacesEmptyState(EmptySection emptySection) {
        if (recyclerView != null && mAdapter != null) {
            mAdapter.setEmptySection(recyclerView, SECTION_PLACES, emptySection);
        }
    }

    private void setActiveFilterByName(String filterName) {
        // The controller switches filter and hands back its descriptor for it. Copying the old
        // descriptor's parameters keeps the previous search settings across tab changes.
        ExplorePlacesDescriptor oldDescriptor = mDescriptor;
        mController.setActiveFilterByName(filterName);
        mDescriptor = (ExplorePlacesDescriptor) mController.getDescriptor();
        if (oldDescriptor != null) {
            oldDescriptor.copyParametersInto(mDescriptor);
        }
    }

    private void setMapExpanded(boolean mapExpanded) {
        if (mapExpanded) {
            mMapSection.expandMap();
            Analytics.trackEvent("Explore map expanded");
        } else {
            mMapSection.collapseMap();
            Analytics.trackEvent("Explore map collapsed");
        }
        // Pull-to-refresh is off while the map is expanded and back on once it collapses.
        swipeContainer.setEnabled(!mapExpanded);
    }

    @Override
    public void onTabSelected(ScrollingTabBar.TabItem tabItem) {
        // Reselecting the active filter does nothing. Otherwise the running load is cancelled
        // first, since reloadPlaces skips while loading. The filter is switched before reloading
        // so the new descriptor is used.
        if (!tabItem.tag.equals(mDescriptor.getFilterName())) {
            cancelRequests();
            scrollToTop();
            setActiveFilterByName(tabItem.tag);
            reloadPlaces(true);
            Analytics.trackEvent("User chose explore filter", Collections.singletonMap("Filter", tabItem.title));
        }
    }

    @Override
    public void onTabDeselected(ScrollingTabBar.TabItem tabItem) {
    }

    @Override
    public void onWillBeginSearch(ExploreSearchDisplayController searchDisplayController) {
        // Cancelling here clears the loading state, so the reload in onDidSearch is not skipped.
        AlertManager.getInstance().dismissAlerts();
        cancelRequests();
    }

    @Override
    public void onDidSearch(ExploreSearchDisplayController searchDisplayController, String searchText, ExploreLocation location, Category category) {
        scrollToTop();
        mDescriptor.setQuery(searchText);
        mDescriptor.setSearchLocation(location);
        mDescriptor.setCategory(category);
        // A null location clears the map's search location. The descriptor also gets null, so the
        // reload falls back to detecting location.
        if (location != null) {
            mMapSection.setSearchLocation(location.getCoordinates());
        } else {
            mMapSection.setSearchLocation(null);
        }
        reloadPlaces(true);
        Analytics.trackSearchEvent("Explore search performed", searchText, category, location);
    }

    @Override
    public void onDidCancelSearch(ExploreSearchDisplayController searchDisplayController) {
        // The load cancelled in onWillBeginSearch may have left the list empty, and the list is
        // reloaded only in that case.
        reloadPlacesIfEmpty();
    }

    @OnClick(R.id.open_categories_button)
    public void onClickCategories() {
        Intent intent = new Intent(getActivity(), CategoryChooserActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CATEGORY_CHOOSER);
    }

    public void onCategoryChooserActivityResult(Intent data) {
        // The default of 0 means no id came back, and 0 is treated as no choice.
        long categoryId = data.getLongExtra("com.solrolia.carabao.activities.CHOSEN_CATEGORY_ID_ARG", 0);
        if (categoryId != 0) {
            // An id with no stored category is ignored.
            Category category = ModelUtil.findCategoryById(DatabaseContext.getDefaultRealm(), categoryId);
            if (category != null) {
                scrollToTop();
                // The query is cleared so the category alone drives the results, and the search
                // bar is updated to show that category.
                mDescriptor.setQuery(null);
                mDescriptor.setCategory(category);
                mSearchDisplayController.setCategory(category);
                reloadPlaces(true);
                Analytics.trackEvent("User chose explore category", Collections.singletonMap("Category", category.getName()));
            }
        }
    }

    @Override
    public void onMapSearchButtonClicked(LatLng searchLocation) {
        cancelRequests();
        scrollToTop();
        // This search location makes requiresLocation false when its parameter string is
        // non-empty, so the reload goes straight to the controller.
        ExploreLocation exploreLocation = new ExploreLocation(searchLocation);
        mDescriptor.setSearchLocation(exploreLocation);
        mSearchDisplayController.setLocation(exploreLocation);
        mMapSection.setSearchLocation(exploreLocation.getCoordinates());
        reloadPlaces(true);
    }

    @Override
    public boolean shouldLoadMore(int section) {
        // The section index is ignored, and the controller alone decides.
        return mController.shouldLoadMore();
    }

    @Override
    public void onLoadMore(int section) {
        loadMorePlaces();
    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {

    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        // When a reload finishes, every loading indicator is cleared.
        endLoading();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        endLoading();
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Both sections show the controller's data, the map through setPlacesController. The null
        // checks cover changes that arrive before the view is built.
        if (mMapSection != null) {
            mMapSection.notifyDataSetChanged();
        }
        if (mPlacesSection != null) {
            mPlacesSection.notifyDataSetChanged();
        }
    }

    @Override
    public void onCollectionDidSuccessfullyLoad(CollectionController controller) {
        Analytics.trackEvent("User did reload or load more of explore");
    }

    @Subscribe
    public void onSessionChanged(Session.SessionOpenedEvent event) {
        // Refresh tabs
        if (filtersTabBar != null) {
            // filtersTabBar is null before the view exists. Otherwise the tabs are rebuilt so the
            // guest-only hiding matches the new session.
            setupFilterTabs();
        }
    }

    /**
     * LocationProvider callbacks
     */
    private class LocationListener implements LocationProvider.OnLocationUpdatedListener {

        @Override
        public void onLocationUpdated(Location location) {
            Analytics.trackEvent("User successfully used location services");
            // mLocationRequest is cleared before continuing, so isLoading afterwards reflects only
            // the controller.
            mLocationRequest = null;
            // The fix is stored in the descriptor. requiresLocation is still true on this path, so
            // shouldIncludeCurrentLocation keeps it and the controller reloads.
            mDescriptor.setCurrentLocation(location);
            reloadPlacesWithoutDetectLocation();
            // Restores the normal empty state in case an earlier failure swapped in the
            // location-disabled one.
            setPlacesEmptyState(mEmptyPlacesSection);
        }

        @Override
        public void onLocationUpdateFailed(LocationProvider.RequestStatus status) {
            Timber.e("Failed location update: %s", status);
            // A null status is logged as Unknown.
            Analytics.trackEvent("User failed to use location services", Collections.singletonMap("Status", status != null ? status.toString() : "Unknown"));
            mLocationRequest = null;
            endLoading();
            // For statuses the disabled section handles, the displayed places are cleared and that
            // section becomes the empty state. Other failures show an alert and the normal empty
            // state.
            if (mLocationDisabledSection.isHandledStatus(status)) {
                mDescriptor.setDisplayedObjects(null);
                mLocationDisabledSection.setStatus(status);
                setPlacesEmptyState(mLocationDisabledSection);
            } else {
                AlertManager.getInstance().showAlert(getActivity(), R.string.location_update_failed, R.string.location_update_failed_message);
                setPlacesEmptyState(mEmptyPlacesSection);
            }
        }
    }
}
