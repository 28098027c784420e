/*
 * Shows one place's profile as a vertically scrolling list of sections (special, detail, map,
 * multibar, stats, reviews), fed by a PlaceController chosen by the place id in the launching
 * intent. onCreate builds the controller first, then the decorator that wraps its object, then the
 * sections that read the decorator, then the adapter that orders them, and then the loading
 * manager, because each step uses results of the earlier ones. Loads start from creation or
 * pull-to-refresh and end through the controller listener callbacks: the object callbacks for the
 * place and the collection callbacks for pages of reviews. While the map section is expanded, back
 * and home collapse it, and pull-to-refresh is disabled.
 */
package com.solrolia.carabao.activity;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.PlaceController;
import com.solrolia.carabao.controller.SpecialController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.section.BaseMapSection;
import com.solrolia.carabao.section.BaseReviewsSection;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.place.EmptyPlaceReviewsSection;
import com.solrolia.carabao.section.place.PlaceDetailSection;
import com.solrolia.carabao.section.place.PlaceMapSection;
import com.solrolia.carabao.section.place.PlaceMultibarSection;
import com.solrolia.carabao.section.place.PlaceReviewsSection;
import com.solrolia.carabao.section.place.PlaceSpecialSection;
import com.solrolia.carabao.section.place.PlaceStatsSection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.GooglePlayHelper;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.solrolia.carabao.widget.ShareActionProvider;

import java.util.Arrays;
import java.util.List;

public class PlaceActivity
        extends BaseActivity
        implements ObjectController.ObjectControllerListener,
                   CollectionController.CollectionControllerListener,
                   SpecialController.ExpirationListener,
                   EndlessScrollSection.EndlessScrollSectionListener,
                   BaseMapSection.OnMapExpansionAnimationListener {
    /**
     * Intent extra read by createController; if it is absent the place id falls back to 0.
     */
    public static final String INTENT_EXTRA_PLACE_ID = "com.solrolia.carabao.activities.PLACE_ID_ARG";

    /**
     * Adapter section indexes that match the order in which createAdapter adds sections;
     * SECTION_REVIEWS is passed to begin/endLoadingSection, so changing the add order means
     * updating these values.
     */
    public static final int SECTION_SPECIAL = 0;
    public static final int SECTION_DETAIL = 1;
    public static final int SECTION_MAP = 2;
    public static final int SECTION_MULTIBAR = 3;
    public static final int SECTION_STATS = 4;
    public static final int SECTION_REVIEWS = 5;

    /**
     * Assigned by ButterKnife.inject in onCreate through PlaceActivity$$ViewInjector; the loading
     * callbacks still null-check swipeContainer before using it.
     */
    @InjectView(android.R.id.list) RecyclerView recyclerView;
    @InjectView(R.id.place_profile_map_container) ViewGroup mapContainer;
    @InjectView(R.id.swipe_container) PullToRefreshLayout swipeContainer;

    private PlaceController mController;
    private PlaceDecorator mDecorator;
    private ReviewDecorator mReviewDecorator;

    private SectionAdapter mAdapter;
    private PlaceDetailSection mDetailSection;
    private PlaceMapSection mMapSection;
    private PlaceMultibarSection mMultibarSection;
    private PlaceStatsSection mStatsSection;
    private BaseReviewsSection mReviewsSection;
    private PlaceSpecialSection mSpecialSection;

    @SuppressWarnings("NullableProblems")
    private LoadingManager mLoadingManager;

    /**
     * Both are assigned only in onCreateOptionsMenu, so configureMenu checks mShareMenuItem for
     * null in case the model changes before the menu exists.
     */
    private ShareActionProvider mShareActionProvider;
    private MenuItem mShareMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        // Injection must come before createSections, which hands mapContainer to the map section,
        // and before createLoadingManager, which takes swipeContainer.
        ButterKnife.inject(this);

        // The order is required: the decorator wraps the controller's object, the sections need
        // the decorator and the reviews controller, the adapter needs the sections, and the
        // loading manager reads mController.isLoading().
        createController();
        createDecorator();
        createSections();
        createAdapter();
        createLoadingManager();

        setupActionBarAsLogo();
        setupRecyclerView();
        setupSwipeContainer();
        // If the controller already reports loading, reloadPlace starts nothing, and the state set
        // up in createLoadingManager and setupSwipeContainer covers that load.
        reloadPlace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Place Profile");
        // Runs on every resume; if the helper reports the services as unrecoverable, the activity
        // finishes.
        ensureGooglePlayServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingManager.destroyView();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded map, so one press returns to the list and a second
        // press leaves the screen.
        if(mMapSection.isExpanded()) {
            setMapExpanded(false);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_place, menu);
        mShareMenuItem = menu.findItem(R.id.menu_item_place_share);
        // The action provider is cast to the app's ShareActionProvider and gets the place
        // decorator so it can build the shared content.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(mShareMenuItem);
        mShareActionProvider.setShareDecorator(mDecorator);

        configureMenu();
        return true;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Home acts like back here: it collapses an expanded map and consumes the event by
                // returning true, otherwise default handling applies.
                if(mMapSection.isExpanded()) {
                    setMapExpanded(false);
                }
                else {
                    return super.onOptionsItemSelected(item);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean ensureGooglePlayServices() {
        return GooglePlayHelper.getInstance().ensureServicesAvailable(this, new GooglePlayHelper.OnServicesCheckedCallback() {
            @Override
            public void onServicesUnrecoverable() {
                finish();
            }
        });
    }

    private void createController() {
        long placeId = getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L);
        mController = ControllerHelper.lookupOrCreateController(
                this,
                PlaceController.class,
                "com.solrolia.carabao.controllers.PlaceController",
                placeId
        );
        // The activity receives the place object callbacks, the special expiration callback and
        // the reviews collection callbacks.
        mController.setListener(this);
        mController.setSpecialExpirationListener(this);
        mController.setReviewsListener(this);
    }

    private void createDecorator() {
        mDecorator = new PlaceDecorator(this, mController.getObject());
        mReviewDecorator = new ReviewDecorator(this);
    }

    private void createSections() {
        mSpecialSection = new PlaceSpecialSection(
                this,
                mDecorator,
                mDecorator.getSpecial(),
                getGuestManager()
        );

        mDetailSection = new PlaceDetailSection(this, mDecorator);

        mMapSection = new PlaceMapSection(
                this,
                getSupportFragmentManager(),
                mapContainer,
                mDecorator
        );
        mMapSection.setAnimationListener(this);

        mMultibarSection = new PlaceMultibarSection(this, mDecorator, getGuestManager());
        mMultibarSection.setDependentStickySection(mSpecialSection);

        mStatsSection = new PlaceStatsSection(this, mDecorator);
        mStatsSection.setShowsEmptyWhileLoading(true);

        mReviewsSection = new PlaceReviewsSection(
                this,
                mDecorator,
                mController.getReviewsController(),
                mReviewDecorator,
                getGuestManager()
        );
        mReviewsSection.setShowsEmptyWhileLoading(true);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mSpecialSection);
        mAdapter.addSection(mDetailSection);
        mAdapter.addSection(mMapSection);
        mAdapter.addSection(mMultibarSection);

        // Stats and reviews are each added with an empty-state section; the stats placeholder is
        // set not to fill the remaining list height.
        EmptySection statsEmptySection = new EmptySection(
                this,
                -1,
                R.layout.view_empty_place_stats
        );
        statsEmptySection.setFillsRemainingHeight(false);
        mAdapter.addSection(mStatsSection, statsEmptySection);
        mAdapter.addSection(mReviewsSection, new EmptyPlaceReviewsSection(
                this,
                mDecorator,
                getGuestManager()
        ));

        // Added after all other sections; the activity answers its shouldLoadMore and onLoadMore
        // calls.
        mAdapter.addEndlessScrollSection(this);
    }

    private void createLoadingManager() {
        // The loading view is shown only while the decorator needs loading, and it hides the list
        // while visible. On dismissal the list reappears only if loading is no longer needed, so a
        // dismissal while the place is still unloaded keeps the list hidden.
        mLoadingManager = new LoadingManager(this) {
            @Override
            public LoadingView onCreateView(Context context) {
                LoadingView loadingView = super.onCreateView(context);
                loadingView.setTitle(getString(R.string.loading_place));
                return loadingView;
            }

            @Override
            public boolean shouldShowLoadingView() {
                return mDecorator.needsLoading();
            }

            @Override
            protected void onShowedLoadingView() {
                if(swipeContainer != null) {
                    swipeContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onDismissedLoadingView() {
                if(swipeContainer != null && !shouldShowLoadingView()) {
                    swipeContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        mLoadingManager.setSwipeRefreshLayout(swipeContainer);

        // Covers a controller that is already loading when the activity is created, so the loading
        // view matches that load.
        if(mController.isLoading()) {
            mLoadingManager.beginLoading();
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setupSwipeContainer() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPlace();
            }
        });
        if(mController.isLoading()) {
            // setRefreshing is deferred with post and re-reads isLoading when it runs, so a load
            // that finished in between does not leave the spinner on.
            swipeContainer.post(new Runnable() {
                public void run() {
                    swipeContainer.setRefreshing(mController.isLoading());
                }
            });
        }
        else {
            swipeContainer.setRefreshing(false);
        }
    }

    private void configureMenu() {
        if(mShareMenuItem != null) {
            mShareMenuItem.setVisible(mDecorator.isShareable());
        }
    }

    private void reloadPlace() {
        // Refreshes requested while the controller reports loading are ignored, so requests never
        // overlap.
        if(!mController.isLoading()) {
            if(swipeContainer != null) {
                swipeContainer.setRefreshing(true);
            }
            // The reviews section is marked loading along with the page-level loading manager, and
            // endLoading undoes both.
            mAdapter.beginLoadingSection(SECTION_REVIEWS);
            mLoadingManager.beginLoading();
            mController.reload();
        }
    }

    private void loadMoreReviews() {
        // A page of reviews is requested only when no load is running; the reviews collection
        // callbacks then clear the endless-scroll indicator through endLoadingReviews.
        if(!mController.isLoading()) {
            mAdapter.beginLoadingEndlessScroll();
            mController.loadMoreReviews();
        }
    }

    /**
     * Called on both reload and cancel, so the spinner, the loading view and the reviews section
     * state are cleared either way.
     */
    private void endLoading() {
        mAdapter.endLoadingSection(SECTION_REVIEWS);
        if(swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        mLoadingManager.endLoading();
    }

    private void endLoadingReviews() {
        mAdapter.endLoadingEndlessScroll();
    }

    private void setMapExpanded(boolean expanded) {
        if(expanded) {
            mMapSection.expandMap();
        }
        else {
            mMapSection.collapseMap();
        }
        // Pull-to-refresh is disabled while the map is expanded and enabled again on collapse.
        swipeContainer.setEnabled(!expanded);
    }

    @Override
    public List<Animator> getAdditionalAnimationsForExpansion(boolean expanded) {
        if(expanded) {
            return Arrays.asList(
                    mSpecialSection.animationOffTopScreen(),
                    mMultibarSection.animationOffBottomScreen()
            );
        }
        else {
            return Arrays.asList(
                    mSpecialSection.animationToOriginalPosition(),
                    mMultibarSection.animationToOriginalPosition()
            );
        }
    }

    @Override
    public boolean shouldLoadMore(int sectionIndex) {
        return mController.shouldLoadMoreReviews();
    }

    @Override
    public void onLoadMore(int sectionIndex) {
        loadMoreReviews();
    }

    // Object Controller listeners
    @Override
    public void onObjectReloaded(ObjectController controller) {
        endLoading();
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
        endLoading();
    }

    /**
     * Re-points the decorator at the new model, updates the share item's visibility and refreshes
     * only the detail and map sections.
     */
    @Override
    public void onObjectChanged(ObjectController controller) {
        mDecorator.setModel(mController.getObject());
        configureMenu();

        mDetailSection.notifyDataSetChanged();
        mMapSection.notifyDataSetChanged();
    }

    @Override
    public void onObjectDeleted(ObjectController controller) {

    }

    // Collection Controller listeners
    @Override
    public void onCollectionWillReload(CollectionController controller) {

    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        endLoadingReviews();
    }

    /**
     * Changed reviews data refreshes only the reviews section.
     */
    @Override
    public void onCollectionDidChange(CollectionController controller) {
        mReviewsSection.notifyDataSetChanged();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        endLoadingReviews();
    }

    // Expiration listeners
    @Override
    public void onSpecialExpiration() {
        // When the special expires, only the special section is redrawn.
        mSpecialSection.notifyDataSetChanged();
    }
}
