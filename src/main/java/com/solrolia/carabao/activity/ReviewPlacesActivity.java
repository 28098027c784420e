/*
 * Lists nearby places and lets the user pick one to review, combining location detection, an
 * ExploreController that loads pages of places and a sectioned RecyclerView adapter. onCreate
 * builds the location provider, controller and decorator before inflating views, then wires up the
 * sections, adapter, swipe refresh, loading manager and search, and starts a full reload.
 * reloadPlaces either asks LocationProvider for one location fix, whose LocationListener callback
 * stores the location and continues, or goes straight to reloadPlacesWithoutDetectLocation.
 * Controller callbacks then end the loading indicators. Picking a place opens ReviewPlaceActivity
 * for a result, and RESULT_OK finishes this screen.
 */
package com.solrolia.carabao.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ExploreController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.descriptor.places.ExplorePlacesDescriptor;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.ExploreLocation;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.section.BasePlacesSection;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.explore.LocationDisabledSection;
import com.solrolia.carabao.section.explore.ReviewPlacesEmptySection;
import com.solrolia.carabao.section.explore.ReviewPlacesSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.LocationProvider;
import com.solrolia.carabao.util.RecyclerViewUtil;
import com.solrolia.carabao.widget.ExploreSearchDisplayController;
import com.solrolia.carabao.widget.ExploreToolbar;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.PullToRefreshLayout;

import java.util.Collections;

import timber.log.Timber;

/**
 * Activity that manages the flow of listing exploreable places and requests the logged in user to
 * review one of them.
 */
public class ReviewPlacesActivity extends BaseActivity
   implements BasePlacesSection.PlacesSectionListener, ReviewPlacesEmptySection.SuggestPlaceListener,
   ExploreSearchDisplayController.SearchListener, CollectionController.CollectionControllerListener,
   EndlessScrollSection.EndlessScrollSectionListener {

   /**
    * Request code passed to startActivityForResult in onPlaceItemClick and matched in
    * onActivityResult to route the result to onReviewSubmitted.
    */
   private static final int INTENT_REQUEST_CODE_REVIEW = 1001;

   /**
    * Index of the places section within mAdapter, used both for its loading spinner and for
    * swapping its empty section.
    */
   private static final int SECTION_PLACES = 0;

   /**
    * A currently un-used tab ID.
    */
   public static final String TAB_ID = "com.solrolia.carabao.tab.Review";


   /**
    * These four view fields are package-visible and are assigned by ButterKnife.inject in
    * onCreate, so they are null before that call.
    */
   @InjectView(R.id.custom_action_bar)
   ExploreToolbar actionBar;
   @InjectView(R.id.search_container)
   ViewGroup searchContainerView;
   @InjectView(android.R.id.list)
   RecyclerView recyclerView;
   @InjectView(R.id.swipe_container)
   PullToRefreshLayout swipeContainer;

   private ExploreController mController;
   /**
    * Same object as the controller's descriptor, cast once so that query, search location and
    * current location can be set before reloads.
    */
   private ExplorePlacesDescriptor mDescriptor;
   private LocationProvider mLocationProvider;
   /**
    * Non-null only while a location fix is outstanding. isDetectingLocation reads it, and both
    * listener callbacks and cancelRequests set it back to null.
    */
   private LocationProvider.Request mLocationRequest;
   private LoadingManager mLoadingManager;
   private SectionAdapter mAdapter;
   private ExploreSearchDisplayController mSearchDisplayController;
   private ReviewPlacesSection mPlacesSection;
   private ReviewPlacesEmptySection mPlacesEmptySection;
   private LocationDisabledSection mLocationDisabledSection;
   private PlaceDecorator mDecorator;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The controller and decorator must exist before createSections, which passes both to
      // ReviewPlacesSection. The loading manager must exist before setupLoadingManager.
      createLocationProvider();
      createController();
      createDecorator();
      createLoadingManager();

      setContentView(R.layout.activity_review_places);
      // Views are only available after this call, and every setup step below reads the injected
      // fields.
      ButterKnife.inject(this);

      setupActionBarAsLogo(true);
      createSections();
      createAdapter();
      setupRecyclerView();
      setupSwipeContainer();
      setupLoadingManager();
      setupSearchDisplayController();

      BusProvider.getInstance().register(this);

      // A full reload shows the loading view and the section spinner rather than the
      // pull-to-refresh indicator.
      reloadPlaces(true);
   }

   @Override
   protected void onDestroy() {
      // Cancels pending requests, releases the loading view and undoes the bus registration made
      // in onCreate.
      cancelRequests();
      super.onDestroy();

      mLoadingManager.destroyView();
      BusProvider.getInstance().unregister(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The empty section sees every activity result before the switch, whatever the request code.
      if (mPlacesEmptySection != null) {
         mPlacesEmptySection.onActivityResult(requestCode, resultCode, data);
      }

      switch (requestCode) {
         case INTENT_REQUEST_CODE_REVIEW:
            onReviewSubmitted(resultCode, data);
            break;
         default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         Analytics.trackEvent("User closed review screen");
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onBackPressed() {
      // While the search UI is active, back closes it instead of leaving the screen, and only a
      // real exit is tracked.
      if (mSearchDisplayController.isActive()) {
         mSearchDisplayController.onBackPressed();
      } else {
         Analytics.trackEvent("User closed review screen");
         super.onBackPressed();
      }
   }

   /*----------*
    | Creation |
    *----------*/

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createLocationProvider() {
      mLocationProvider = LocationProvider.getInstance(this);
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createController() {
      // The controller starts with a descriptor filtered to NEARBY and reports collection events
      // to this activity.
      mController = new CollectionController.Builder<>(
         ExploreController.class,
         "com.solrolia.carabao.controllers.ExploreController")
         .descriptor(new ExplorePlacesDescriptor(ExplorePlacesDescriptor.Filter.NEARBY))
         .listener(this)
         .build(this);
      mDescriptor = (ExplorePlacesDescriptor) mController.getDescriptor();
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createDecorator() {
      mDecorator = new PlaceDecorator(this);
   }


   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createSections() {
      // Setup sections.
      mPlacesSection = new ReviewPlacesSection(this, mController, mDecorator, getGuestManager());
      mPlacesSection.setListener(this);
      mPlacesEmptySection = new ReviewPlacesEmptySection(this);
      mPlacesEmptySection.setListener(this);

      mLocationDisabledSection = new LocationDisabledSection(this);
   }

   private void createAdapter() {
      mAdapter = new SectionAdapter(this);
      // The places section is paired with its default empty section. setPlacesEmptyState later
      // swaps in the location-disabled section when location fails with a status it handles.
      mAdapter.addSection(mPlacesSection, mPlacesEmptySection);
      // Endless scroll callbacks, shouldLoadMore and onLoadMore, come back to this activity.
      mAdapter.addEndlessScrollSection(this);
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void createLoadingManager() {
      // The loading view starts with the detecting-location title, which
      // reloadPlacesWithoutDetectLocation replaces once places are actually requested.
      // shouldShowLoadingView always returns true.
      mLoadingManager = new LoadingManager(this) {
         @Override
         public LoadingView onCreateView(Context context) {
            final LoadingView view = super.onCreateView(context);
            view.setTitle(ReviewPlacesActivity.this.getString(R.string.detecting_location));

            return view;
         }

         @Override
         public boolean shouldShowLoadingView() {
            return true;
         }
      };
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void setupRecyclerView() {
      final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(mAdapter);
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void setupSwipeContainer() {
      // Setup swipe to refresh.
      swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // A pull refresh is a partial reload, so only the swipe indicator spins.
            reloadPlaces(false);
         }
      });
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void setupLoadingManager() {
      // Setup loading for the list.
      mLoadingManager.setSwipeRefreshLayout(swipeContainer);

      // If already loading, start the loading cycle now.
      if (isLoading()) {
         mLoadingManager.beginLoading();
      }
   }

   /**
    * @see #onCreate(android.os.Bundle)
    */
   private void setupSearchDisplayController() {
      mSearchDisplayController = new ExploreSearchDisplayController(this, searchContainerView, actionBar);
      mSearchDisplayController.setListener(this);
      // Fills the search UI from the descriptor's current query and location parameters.
      mSearchDisplayController.restoreParameters(mDescriptor);
   }


   /*---------*
    | Helpers |
    *---------*/

   private void setPlacesEmptyState(EmptySection section) {
      // Does nothing when either the list or the adapter has not been set yet.
      if (recyclerView != null && mAdapter != null) {
         mAdapter.setEmptySection(recyclerView, SECTION_PLACES, section);
      }
   }

   /**
    * Returns the status of whether or not the places listing should be reloaded.
    *
    * @return The places listing will be reloaded if this returns {@code true}.
    */
   private boolean shouldReloadPlaces() {
      // A reload never starts while a page load or a location fix is pending, so overlapping
      // triggers such as a pull refresh, a search or the empty check are dropped.
      return !isLoading();
   }

   private boolean isLoading() {
      return mController.isLoading() || isDetectingLocation();
   }

   private boolean isDetectingLocation() {
      return mLocationRequest != null;
   }

   private boolean requiresLocation() {
      // True when no search location was chosen, which means the list is built around the device's
      // own position.
      return mDescriptor.getSearchLocation() == null;
   }

   /**
    * Returns the status of whether or not the current location should be used in order to obtain
    * places listings.
    *
    * @return Current location will be used if this returns {@code true}.
    */
   private boolean shouldIncludeCurrentLocation() {
      return mDescriptor.getSearchLocation() == null;
   }

   /**
    * If there are currently no displayed places, this will attempt to reload the current places array.
    */
   private void reloadPlacesIfEmpty() {
      // Called when a search is cancelled; a list that already has items is left as it is.
      if (mController.size() == 0) {
         reloadPlaces(true);
      }
   }

   private void reloadPlaces(boolean fullReload) {
      // Example: with no search location, reloadPlaces(true) shows the loading view, starts the
      // section spinner and requests one location fix. The request handle stays in
      // mLocationRequest, so isLoading remains true until a listener callback clears it.
      if (shouldReloadPlaces()) {

         // Begin loading spinner based on if we are performing a full load or not.
         if (fullReload) {
            mLoadingManager.beginLoading();
            mAdapter.beginLoadingSection(SECTION_PLACES);
         } else {
            swipeContainer.setRefreshing(true);
         }

         if (requiresLocation()) {
            mLocationRequest = mLocationProvider.detectOnce(mLocationListener);
         } else {
            reloadPlacesWithoutDetectLocation();
         }
      }
   }

   /**
    * Attempts to perform a places listing request.
    */
   private void reloadPlacesWithoutDetectLocation() {
      if (mLoadingManager.getLoadingView() != null) {
         mLoadingManager.getLoadingView().setTitle(getString(R.string.loading_places));
      }

      // A chosen search location takes the place of the device position, so any stored current
      // location is dropped before the request.
      if (!shouldIncludeCurrentLocation()) {
         mDescriptor.setCurrentLocation(null);
      }

      // Without a search location a current location is mandatory. If it is missing, the
      // indicators are stopped and the controller is not asked to reload.
      if (requiresLocation() && mDescriptor.getCurrentLocation() == null) {
         Timber.w("Cannot use this part of explore without current location. Request not being made.");
         endLoading();
      } else {
         mController.reload();
      }
   }

   private void loadMorePlaces() {
      // Skipped while a reload, a page load or a location fix is in progress.
      if (!isLoading()) {
         mAdapter.beginLoadingEndlessScroll();
         mController.loadMore();
      }
   }

   private void cancelRequests() {
      // Cancelling and clearing the handle makes isDetectingLocation false, so later reloads are
      // not blocked.
      if (mLocationRequest != null) {
         mLocationProvider.cancelRequest(mLocationRequest);
         mLocationRequest = null;
      }

      if (mController.isLoading()) {
         mController.cancelLoading();
      }

      // The indicators are ended even when nothing was pending.
      endLoading();
   }

   private void endLoading() {
      // End all loading indicators.
      mAdapter.endLoadingSection(SECTION_PLACES);
      mAdapter.endLoadingEndlessScroll();

      // The null checks let this run even when the loading manager or the swipe view has not been
      // set.
      if (mLoadingManager != null) {
         mLoadingManager.endLoading();
      }
      if (swipeContainer != null) {
         swipeContainer.setRefreshing(false);
      }
   }

   private void scrollToTop() {
      if (recyclerView != null) {
         RecyclerViewUtil.scrollToTop(recyclerView);
      }
   }

   /*----------*
    | Location |
    *----------*/

   private class LocationListener implements LocationProvider.OnLocationUpdatedListener {

      /**
       * A successful fix clears the pending handle, requests places with the new location and then
       * restores the normal empty section, replacing any earlier location-disabled state.
       */
      @Override
      public void onLocationUpdated(Location location) {
         // Track how often users are using this feature and what failure cases there are.
         Analytics.trackEvent("User successfully used location services");

         mLocationRequest = null;
         mDescriptor.setCurrentLocation(location);
         reloadPlacesWithoutDetectLocation();

         setPlacesEmptyState(mPlacesEmptySection);
      }

      @Override
      public void onLocationUpdateFailed(LocationProvider.RequestStatus status) {
         Timber.e("Failed location update: %s", status);

         // Track how often users are using this feature and what failure cases there are.
         Analytics.trackEvent("User failed to use location services", Collections.singletonMap(
            "Status", status != null ? status.toString() : "Unknown"));

         mLocationRequest = null;

         // End all loading indicators.
         endLoading();

         // If the location-disabled section handles the status, the displayed places are cleared
         // and that section becomes the empty state. Any other failure shows an alert and keeps
         // the normal empty section.
         if (mLocationDisabledSection.isHandledStatus(status)) {
            mDescriptor.setDisplayedObjects(null);
            setPlacesEmptyState(mLocationDisabledSection);
         } else {
            AlertManager.getInstance().showAlert(ReviewPlacesActivity.this,
               R.string.location_update_failed, R.string.location_update_failed_message);

            setPlacesEmptyState(mPlacesEmptySection);
         }
      }
   }

   /**
    * One listener instance is passed to every detectOnce call.
    */
   private LocationProvider.OnLocationUpdatedListener mLocationListener =
      new LocationListener();

   /*----------*
    | Listener |
    *----------*/

   /**
    * Executed when the search back button is clicked.
    */
   @OnClick(R.id.back_button)
   public void onSearchBackPressed() {
      onBackPressed();
   }

   @Override
   public void onWillBeginSearch(ExploreSearchDisplayController searchDisplayController) {
      // Starting a search dismisses visible alerts and cancels any in-flight fix or load, so
      // isLoading is false when onDidSearch later calls reloadPlaces.
      AlertManager.getInstance().dismissAlerts();
      cancelRequests();
   }

   @Override
   public void onDidSearch(ExploreSearchDisplayController searchDisplayController, String query, ExploreLocation location, Category category) {
      // The query and search location are written to the descriptor before the full reload reads
      // them. A null location makes the next reload detect the device position again.
      scrollToTop();
      mDescriptor.setQuery(query);
      mDescriptor.setSearchLocation(location);
      reloadPlaces(true);

      Analytics.trackSearchEvent("Place listings search performed", query, null, location);
   }

   @Override
   public void onDidCancelSearch(ExploreSearchDisplayController searchDisplayController) {
      reloadPlacesIfEmpty();
   }

   @Override
   public void onPrepareSuggestPlaceIntent(@NonNull Intent intent) {
      ExploreLocation location = mDescriptor.getSearchLocation();

      // Passes the current query, the search location's title (null when there is none) and the
      // current location to the suggest-place intent.
      intent.putExtra("com.solrolia.carabao.activities.PLACE_NAME_ARG", mDescriptor.getQuery());
      intent.putExtra("com.solrolia.carabao.activities.PLACE_ADDRESS_ARG", location != null ? location.getTitle() : null);
      intent.putExtra("com.solrolia.carabao.activities.CURRENT_LOCATION_ARG", mDescriptor.getCurrentLocation());
   }

   @Override
   public boolean shouldLoadMore(int currentSize) {
      // Whether another page exists is decided by the controller alone.
      return mController.shouldLoadMore();
   }

   @Override
   public void onLoadMore(int currentSize) {
      loadMorePlaces();
   }

   @Override
   public void onCollectionWillReload(CollectionController controller) {
      // Nothing to perform.
   }

   @Override
   public void onCollectionReloaded(CollectionController controller) {
      // A finished reload and a cancelled one both stop every loading indicator.
      endLoading();
   }

   @Override
   public void onCollectionDidCancelLoad(CollectionController controller) {
      endLoading();
   }

   @Override
   public void onCollectionDidChange(CollectionController controller) {
      // Refreshes only the places section when the controller's data changes.
      if (mPlacesSection != null) {
         mPlacesSection.notifyDataSetChanged();
      }
   }

   /**
    * Executed when a place item is clicked.
    *
    * @param place The place clicked.
    */
   @Override
   public void onPlaceItemClick(Place place) {
      // Null places are ignored. Otherwise the place id is sent to ReviewPlaceActivity, whose
      // result comes back through onActivityResult.
      if (place != null) {
         Intent intent = new Intent(this, ReviewPlaceActivity.class);
         intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", place.getId());
         startActivityForResult(intent, INTENT_REQUEST_CODE_REVIEW);

         Analytics.trackEvent("Place listing chosen for review");
      }
   }

   public void onReviewSubmitted(int resultCode, Intent data) {
      // Any other result code leaves this list open so the user can choose again.
      if (resultCode == RESULT_OK) {
         // The review was submitted successfully, finish this activity.
         finish();
      }
   }
}
