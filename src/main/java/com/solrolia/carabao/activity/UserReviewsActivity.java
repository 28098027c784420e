/*
 * Shows the reviews of one user, looked up by the id in the intent, as an endlessly scrolling list
 * with pull to refresh and a search bar. A reviews controller loads pages through a descriptor
 * built for that user. Search results change that same descriptor's query and location and trigger
 * a reload. Controller callbacks end both loading indicators on reload or cancel and refresh the
 * section on change. Reloads and page loads are skipped while the controller is already loading,
 * and back first closes an active search.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ReviewsController;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.descriptor.reviews.UserReviewsDescriptor;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.ExploreLocation;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.BaseReviewsSection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.feed.FeedReviewsSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.RecyclerViewUtil;
import com.solrolia.carabao.widget.ExploreSearchDisplayController;
import com.solrolia.carabao.widget.ExploreToolbar;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class UserReviewsActivity extends BaseActivity
        implements EndlessScrollSection.EndlessScrollSectionListener, CollectionController.CollectionControllerListener, ExploreSearchDisplayController.SearchListener {
    public static final String INTENT_EXTRA_USER_ID = "com.solrolia.carabao.activities.USER_ID_ARG";

    private static final int SECTION_REVIEWS = 0;

    @InjectView(R.id.custom_action_bar)
    ExploreToolbar actionBar;

    @InjectView(R.id.search_container)
    ViewGroup searchContainerView;

    @InjectView(android.R.id.list)
    RecyclerView recyclerView;

    @InjectView(R.id.swipe_container)
    PullToRefreshLayout swipeContainer;

    private GuestManager mGuestManager;

    private SectionAdapter mAdapter;
    private ReviewsController mController;
    private UserReviewsDescriptor mDescriptor;
    private ReviewDecorator mDecorator;
    private BaseReviewsSection mReviewsSection;
    private ExploreSearchDisplayController mSearchDisplayController;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user must be looked up before createController, whose descriptor is built from
        // mUser; the section is built after view binding and needs the controller, the decorator
        // and the guest manager.
        lookupUser();
        createGuestManager();
        createController();
        createDecorator();

        setContentView(R.layout.activity_user_reviews);

        ButterKnife.inject(this);

        createSections();
        createAdapter();

        setupActionBarAsTitle(true);
        setupRecyclerView();
        setupSwipeContainer();
        setupSearchDisplayController();

        configureTitle();

        // The first load starts only after the swipe container is bound, so reloadReviews can show
        // its refresh indicator.
        reloadReviews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.trackScreenView("User Reviews");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to the guest manager along with its request and result codes.
        mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While search is active, back goes to the search controller instead of leaving the
        // activity.
        if (mSearchDisplayController.isActive()) {
            mSearchDisplayController.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void lookupUser() {
        // A missing extra yields id 0; the lookup result may be null, which configureTitle checks
        // before use.
        long userId = getIntent().getLongExtra(INTENT_EXTRA_USER_ID, 0);
        mUser = ModelUtil.findUserById(DatabaseContext.getDefaultRealm(), userId);
    }

    private void createController() {
        mController = new CollectionController.Builder<>(ReviewsController.class,
                "com.solrolia.carabao.descriptor.reviews.UserReviewsDescriptor")
                .descriptor(new UserReviewsDescriptor(mUser))
                .listener(this)
                .build(this);

        // The descriptor is taken back from the controller so that the query and location set in
        // onDidSearch change the object the controller holds.
        mDescriptor = (UserReviewsDescriptor) mController.getDescriptor();
    }

    private void createDecorator() {
        mDecorator = new ReviewDecorator(this);
    }

    private void createSections() {
        mReviewsSection = new FeedReviewsSection(this, mController, mDecorator, getGuestManager());
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mReviewsSection);
        mAdapter.addEndlessScrollSection(this);
    }

    private void createGuestManager() {
        mGuestManager = new GuestManager(this);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void setupSwipeContainer() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadReviews();
            }
        });

        // If a load is already running, the indicator is set in a posted runnable that reads
        // isLoading again when it runs, so a load that ended in between does not leave it
        // spinning.
        if (mController.isLoading()) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(mController.isLoading());
                }
            });
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    private void setupSearchDisplayController() {
        mSearchDisplayController = new ExploreSearchDisplayController(this, searchContainerView, actionBar);
        mSearchDisplayController.setListener(this);

        // Search parameters are restored from the shared descriptor.
        mSearchDisplayController.restoreParameters(mDescriptor);
    }

    private void configureTitle() {
        if (mUser != null) {
            UserDecorator userDecorator = new UserDecorator(this, mUser);

            // The localized format string receives the decorator's first name, and the same text
            // becomes the action bar's default title.
            setTitle(String.format(getString(R.string.title_activity_user_reviews_with_name), userDecorator.getFirstName()));

            if (actionBar != null) {
                actionBar.setDefaultTitle(getTitle());
            }
        }
    }

    private void reloadReviews() {
        // A pull gesture during a load starts no second reload; the indicator it shows is cleared
        // later by endLoading once a reload or cancel callback arrives.
        if (!mController.isLoading()) {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(true);
            }
            mController.reload();
        }
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            RecyclerViewUtil.scrollToTop(recyclerView);
        }
    }

    private void endLoading() {
        // Both indicators are cleared: the pull-to-refresh spinner and the endless-scroll footer.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.endLoadingEndlessScroll();
        }
    }

    private void cancelRequests() {
        if (mController.isLoading()) {
            mController.cancelLoading();
        }
        // endLoading runs even when nothing was loading, so the indicators are reset before a
        // search starts.
        endLoading();
    }

    @OnClick(R.id.back_button)
    public void onSearchBackPressed() {
        onBackPressed();
    }

    @Override
    public void onWillBeginSearch(ExploreSearchDisplayController controller) {
        // Starting a search dismisses open alerts and stops any load still running for the old
        // query.
        AlertManager.getInstance().dismissAlerts();

        cancelRequests();
    }

    @Override
    public void onDidSearch(ExploreSearchDisplayController controller,
                            String query,
                            @Nullable ExploreLocation location,
                            @Nullable Category category) {
        // The list is scrolled up first, then the descriptor gets the new query and location
        // before reloading.
        scrollToTop();

        mDescriptor.setQuery(query);
        mDescriptor.setSearchLocation(location);

        reloadReviews();
    }

    @Override
    public void onDidCancelSearch(ExploreSearchDisplayController controller) {
        // Cancelling reloads with whatever parameters the descriptor now holds.
        reloadReviews();
    }

    @Override
    public boolean shouldLoadMore(int section) {
        // The section index is ignored; the controller alone decides whether more pages exist.
        return mController.shouldLoadMore();
    }

    @Override
    public void onLoadMore(int section) {
        if (!mController.isLoading()) {
            // The footer is shown before loadMore, and a call made while loading is ignored so
            // pages are not requested twice.
            mAdapter.beginLoadingEndlessScroll();
            mController.loadMore();
        }
    }

    @Override
    public void onCollectionReloaded(CollectionController collectionController) {
        endLoading();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController collectionController) {
        endLoading();
    }

    @Override
    public void onCollectionDidChange(CollectionController collectionController) {
        // The controller gets this activity as listener in createController, before
        // createSections, so a change may arrive while mReviewsSection is still null.
        if (mReviewsSection != null) {
            mReviewsSection.notifyDataSetChanged();
        }
    }

    @Override
    public void onCollectionWillReload(CollectionController collectionController) {
        //nothing
    }
}
