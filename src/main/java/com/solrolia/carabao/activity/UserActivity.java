/*
 * Shows another user's profile as a sectioned `RecyclerView`. A detail section is backed by
 * `UserController`'s user, and a paged activities section by its activities controller. `onCreate`
 * builds the controllers, sections, adapter and loading manager in that order, because each step
 * reads what the previous one created. A reload starts from `onCreate` or pull-to-refresh. It ends
 * through the object callbacks, which stop the spinners and the loading view. Object and
 * follow-state changes re-run `configureUser`, and collection callbacks end endless-scroll loading
 * or refresh the activities section.
 */
package com.solrolia.carabao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.FollowUserController;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.UserController;
import com.solrolia.carabao.decorator.UserActivityDecorator;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.profile.UserActivitiesSection;
import com.solrolia.carabao.section.profile.UserDetailSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.widget.FollowButton;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.PullToRefreshLayout;

/**
 * Another user's profile: the counterpart of CurrentUserProfileFragment, with a follow button in
 * place of the avatar chooser.
 */
public class UserActivity extends BaseActivity implements ObjectController.ObjectControllerListener,
        CollectionController.CollectionControllerListener, EndlessScrollSection.EndlessScrollSectionListener,
        FollowUserController.FollowUserListener {

    public static final String INTENT_EXTRA_USER_ID = "com.solrolia.carabao.activities.USER_ID_ARG";

    /**
     * These indexes follow the `addSection` order in `createAdapter`: details first, activities
     * second. Reordering those calls requires changing these constants.
     */
    public static final int SECTION_DETAILS = 0;
    public static final int SECTION_ACTIVITIES = 1;

    @InjectView(android.R.id.list) RecyclerView recyclerView;
    @InjectView(R.id.swipe_container) PullToRefreshLayout swipeContainer;
    @InjectView(R.id.user_follow_button) FollowButton followButton;

    private UserController mController;
    private FollowUserController mFollowController;
    private UserDecorator mDecorator;
    private UserDetailSection mDetailSection;
    private UserActivitiesSection mActivitiesSection;
    private SectionAdapter mAdapter;
    private LoadingManager mLoadingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.inject(this);

        // `createSections` reads `mController`, `createAdapter` uses the sections, and the loading
        // manager reads `mController` and `swipeContainer`, so this order is required.
        createControllers();
        createSections();
        createAdapter();
        createLoadingManager();

        setupActionBarAsTitle(true);
        setupRecyclerView();
        setupSwipeContainer();
        // Called before `reloadUser`, so the title and button show whatever user the controller
        // already holds.
        configureUser();
        reloadUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("User Profile");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingManager.destroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A guest's follow returns here from the login screen.
        mFollowController.onActivityResult(requestCode, resultCode, data);
    }

    private void createControllers() {
        // A missing extra yields 0L, which is passed on as the user id.
        long userId = getIntent().getLongExtra(INTENT_EXTRA_USER_ID, 0L);
        mController = ControllerHelper.lookupOrCreateController(this, UserController.class, UserController.TAG, userId);
        mController.setListener(this);
        mController.setActivitiesListener(this);

        mFollowController = ControllerHelper.lookupOrCreateController(this, FollowUserController.class,
                FollowUserController.TAG);
        mFollowController.setListener(this);
    }

    private void createSections() {
        // The decorator wraps the user the controller holds now. `onObjectDeleted` later swaps its
        // model for a blank user.
        mDecorator = new UserDecorator(this, mController.getObject());
        mDetailSection = new UserDetailSection(this, mDecorator);

        mActivitiesSection = new UserActivitiesSection(this, mController.getActivitiesController(),
                new UserActivityDecorator(this));
        mActivitiesSection.setHeaderTitle(R.string.most_recent_activities, R.layout.list_item_user_activities_header);
        mActivitiesSection.setShowsEmptyWhileLoading(true);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mDetailSection);
        // The `EmptySection` is registered with the activities section.
        mAdapter.addSection(mActivitiesSection, new EmptySection(this));
        mAdapter.addEndlessScrollSection(this);
    }

    private void createLoadingManager() {
        // Covers the list until the user has a short name, as on the own profile.
        mLoadingManager = new LoadingManager(this) {
            @Override
            public LoadingView onCreateView(Context context) {
                LoadingView loadingView = super.onCreateView(context);
                loadingView.setTitle(getString(R.string.loading_user));
                return loadingView;
            }

            @Override
            public boolean shouldShowLoadingView() {
                User user = mController.getObject();
                // For example, a loaded user whose short name is "" still keeps the loading view
                // up.
                return user == null || TextUtils.isEmpty(user.getShortName());
            }

            @Override
            protected void onShowedLoadingView() {
                if (swipeContainer != null) {
                    // The list is hidden while the loading view covers the screen.
                    swipeContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onDismissedLoadingView() {
                // The list is shown again only once a user with a short name exists. If the reload
                // ends without one, the list stays hidden.
                if (swipeContainer != null && !shouldShowLoadingView()) {
                    swipeContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        mLoadingManager.setSwipeRefreshLayout(swipeContainer);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void setupSwipeContainer() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUser();
            }
        });
    }

    /**
     * Title and follow button follow the loaded user.
     */
    private void configureUser() {
        setTitle(mDecorator.getTitle());
        followButton.setUser(mDecorator);
        // Disabled while a follow request for this user is in progress.
        // `onFollowRequestStateChanged` re-runs this method, so the button comes back when the
        // request ends.
        followButton.setEnabled(!mFollowController.isRequestingForUser(mController.getObject()));
    }

    private void reloadUser() {
        // A reload already in progress is not restarted. A pull-to-refresh during it stops
        // spinning when that reload ends in `endLoading`.
        if (!mController.isLoading()) {
            swipeContainer.setRefreshing(true);
            mLoadingManager.beginLoading();
            // The activities section loads together with the user, and `endLoading` ends both.
            mAdapter.beginLoadingSection(SECTION_ACTIVITIES);
            mController.reload();
        }
    }

    private void endLoading() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        // Ends the activities loading state started in `reloadUser`.
        mAdapter.endLoadingSection(SECTION_ACTIVITIES);
        mLoadingManager.endLoading();
    }

    @OnClick(R.id.user_follow_button)
    public void onFollowClick() {
        // Acts on the user the controller currently holds.
        mFollowController.followOrUnfollowUser(mController.getObject(), null);
    }

    // EndlessScrollSectionListener implementation

    @Override
    public boolean shouldLoadMore(int currentPage) {
        // `currentPage` is ignored; the controller alone decides whether more pages exist.
        return mController.shouldLoadMoreActivities();
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Loading more is skipped while the user reload runs; `onCollectionReloaded` or
        // `onCollectionDidCancelLoad` ends the spinner this starts.
        if (!mController.isLoading()) {
            mAdapter.beginLoadingEndlessScroll();
            mController.loadMoreActivities();
        }
    }

    // FollowUserListener implementation

    @Override
    public void onFollowRequestStateChanged() {
        configureUser();
    }

    // ObjectControllerListener implementation

    @Override
    public void onObjectReloaded(ObjectController controller) {
        // A finished reload and a cancelled one end loading in the same way.
        endLoading();
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
        endLoading();
    }

    @Override
    public void onObjectChanged(ObjectController controller) {
        // A changed user updates the title, the follow button and the detail rows.
        configureUser();
        mDetailSection.notifyDataSetChanged();
    }

    @Override
    public void onObjectDeleted(ObjectController controller) {
        // The blank model is written into the decorator, which `configureUser` and the detail
        // section read. The list and follow button are then hidden behind the alert.
        mDecorator.setModel(ModelUtil.BLANK_USER);
        AlertManager.getInstance().showAlert(this, R.string.user_deleted, R.string.user_deleted_message);
        swipeContainer.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
    }

    // CollectionControllerListener implementation

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        // Ends the endless-scroll spinner started in `onLoadMore`.
        mAdapter.endLoadingEndlessScroll();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        mAdapter.endLoadingEndlessScroll();
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Only the activities section is refreshed; the detail section changes through
        // `onObjectChanged`.
        mActivitiesSection.notifyDataSetChanged();
    }
}
