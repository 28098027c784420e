/*
 * Shows the signed-in user's profile as one scrolling list of upload, detail and activity
 * sections. onCreate builds the controllers that fetch the user, its activities and avatar
 * uploads, then the decorators and sections over them, and a SectionAdapter stacks the sections
 * for the RecyclerView bound in onCreateView. A reload or swipe refresh opens three loading
 * states: the swipe spinner, the full-screen loading view and the activities section. The
 * controller's listener callbacks close them again. The user controller's isLoading flag keeps
 * reloads and page loads from overlapping, and a session-opened bus event rebinds the controllers
 * to the new user.
 */
package com.solrolia.carabao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.FindFriendsActivity;
import com.solrolia.carabao.activity.SettingsActivity;
import com.solrolia.carabao.controller.ChangeAvatarController;
import com.solrolia.carabao.controller.ChoosePhotoController;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.PhotoUploadsController;
import com.solrolia.carabao.controller.UserController;
import com.solrolia.carabao.decorator.UserActivityDecorator;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.descriptor.uploads.UserAvatarUploadsDescriptor;
import com.solrolia.carabao.job.CreatePhotoJob;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.profile.UserActivitiesSection;
import com.solrolia.carabao.section.profile.UserDetailSection;
import com.solrolia.carabao.section.upload.PhotoUploadsSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.TitleViewManager;
import com.solrolia.carabao.widget.LoadingView;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.squareup.otto.Subscribe;

public class CurrentUserProfileFragment extends BaseFragment implements ObjectController.ObjectControllerListener,
        CollectionController.CollectionControllerListener, EndlessScrollSection.EndlessScrollSectionListener, Toolbar.OnMenuItemClickListener,
        UserDetailSection.OnAvatarClickListener, ChoosePhotoController.OnPhotoChosenListener {

    public static final String TAB_ID = "com.solrolia.carabao.tab.Profile";

    /**
     * The values match the order in which createAdapter adds sections (uploads 0, details 1,
     * activities 2), so keep them in step if that order changes.
     */
    public static final int SECTION_DETAILS = 1;
    public static final int SECTION_ACTIVITIES = 2;

    /**
     * These fields are not private because the injector class assigns them directly; they stay
     * null until onCreateView runs, which is why callbacks that can fire earlier check
     * swipeContainer and containerView for null.
     */
    @InjectView(R.id.custom_action_bar)
    Toolbar actionBar;
    @InjectView(R.id.container)
    ViewGroup containerView;
    @InjectView(android.R.id.list)
    RecyclerView recyclerView;
    @InjectView(R.id.swipe_container)
    PullToRefreshLayout swipeContainer;

    /**
     * Holds the current user and owns the activities collection controller; its isLoading flag
     * gates both reloadUser and loadMoreActivities.
     */
    private UserController mController;
    private ChangeAvatarController mAvatarController;
    private UserDecorator mDecorator;
    private UserActivityDecorator mActivityDecorator;
    private UserDetailSection mDetailSection;
    private UserActivitiesSection mActivitiesSection;
    private PhotoUploadsController mUploadsController;
    private PhotoUploadsSection mUploadsSection;
    private SectionAdapter mAdapter;
    private LoadingManager mLoadingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so session events keep arriving while the
        // view is torn down and rebuilt.
        BusProvider.getInstance().register(this);
        // Order matters: decorators read the controller's user, sections need decorators and
        // controllers, the adapter needs the sections, and reloadUser needs the loading manager
        // and adapter, so reordering these calls hits null fields.
        createControllers();
        createDecorators();
        createSections();
        createAdapter();
        createLoadingManager();

        // No view exists yet, so reloadUser skips the spinner here; setupSwipeContainer shows it
        // later from the controller's loading state.
        reloadUser();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Fills the injected view fields; the setup calls below dereference them and so must
        // follow this line.
        ButterKnife.inject(this, view);

        setupActionBar();
        setupRecyclerView();
        setupSwipeContainer();

        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Known menu ids return true as handled; any other id returns false.
        switch (item.getItemId()) {
            case R.id.menu_item_find_friends:
                onFindFriendsClick();
                return true;

            case R.id.menu_item_settings:
                onSettingsClick();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenView("My Profile");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // onDestroyView can run without onDestroy, so only view-bound state is released here; the
        // controllers, sections and adapter survive for the next onCreateView.
        if (mLoadingManager != null) {
            mLoadingManager.destroyView();
        }

        // Detaching drops the RecyclerView's hold on the adapter, which is kept and attached again
        // in setupRecyclerView.
        if (recyclerView != null) {
            //noinspection unchecked
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDetailSection != null) {
            // Removes the section's reference back to this fragment as the fragment goes away.
            mDetailSection.setAvatarClickListener(null);
        }

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mAvatarController != null) {
            // Every activity result is handed to the avatar controller with the host activity,
            // whatever its requestCode.
            mAvatarController.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    private void createControllers() {
        User user = User.getCurrentUser();
        // With no signed-in user the id falls back to 0, so the user controller and the upload
        // descriptor are keyed to 0 until onSessionOpened calls this method again.
        long userId = user != null ? user.getId() : 0;

        mController = ControllerHelper.lookupOrCreateController(this, UserController.class,
                "com.solrolia.carabao.controllers.UserController", userId);
        // One controller feeds two listener roles: object events for the user and collection
        // events for its activities, which onCollectionDidChange tells apart by identity.
        mController.setListener(this);
        mController.setActivitiesListener(this);

        mAvatarController = ControllerHelper.lookupOrCreateController(this, ChangeAvatarController.class,
                "com.solrolia.carabao.controllers.ChangeAvatarController");
        // Receives the user object as it stands now, so mController must already exist.
        mAvatarController.setUser(mController.getObject());
        mAvatarController.setListener(this);

        // The uploads controller reports through the same collection callbacks as the activities,
        // so its reloads also reach onCollectionReloaded and end the endless-scroll loading state.
        mUploadsController = new CollectionController.Builder<>(
                PhotoUploadsController.class, "com.solrolia.carabao.descriptor.uploads.UserAvatarUploadsDescriptor")
                .descriptor(new UserAvatarUploadsDescriptor(userId))
                .listener(this)
                .build(this);
    }

    private void createDecorators() {
        // Wraps the user held at creation time; onSessionOpened and onObjectDeleted replace this
        // model later.
        mDecorator = new UserDecorator(getActivity(), mController.getObject());
        mActivityDecorator = new UserActivityDecorator(getActivity());
    }

    private void createSections() {
        mDetailSection = new UserDetailSection(getActivity(), mDecorator);
        // Avatar taps come back to this fragment, which passes them to the avatar controller's
        // photo chooser.
        mDetailSection.setAvatarClickListener(this);

        mActivitiesSection = new UserActivitiesSection(getActivity(), mController.getActivitiesController(), mActivityDecorator);
        mActivitiesSection.setHeaderTitle(R.string.most_recent_activities, R.layout.list_item_user_activities_header);
        mActivitiesSection.setShowsEmptyWhileLoading(true);

        mUploadsSection = new PhotoUploadsSection(getActivity(), mUploadsController);
    }

    private void createAdapter() {
        // Sections stack in the order they are added: uploads on top, then details, then
        // activities (added with an EmptySection), then the endless-scroll footer that calls
        // shouldLoadMore and onLoadMore.
        mAdapter = new SectionAdapter(getActivity());
        mAdapter.addSection(mUploadsSection);
        mAdapter.addSection(mDetailSection);
        mAdapter.addSection(mActivitiesSection, new EmptySection(getActivity()));
        mAdapter.addEndlessScrollSection(this);
    }

    private void createLoadingManager() {
        // The subclass sets the loading view's title, decides when it is needed, and hides the
        // swipe container while it is up.
        mLoadingManager = new LoadingManager(getActivity()) {
            @Override
            public LoadingView onCreateView(Context context) {
                LoadingView loadingView = super.onCreateView(context);
                //noinspection ConstantConditions
                loadingView.setTitle(getString(R.string.loading_user));
                return loadingView;
            }

            @Override
            public boolean shouldShowLoadingView() {
                // Needed until a user with a non-empty short name is present; for example, a user
                // whose short name is still empty keeps the screen on the loading view even though
                // the object is not null.
                User user = mController.getObject();
                return user == null || TextUtils.isEmpty(user.getShortName());
            }

            @Override
            protected void onShowedLoadingView() {
                if (swipeContainer != null) {
                    swipeContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onDismissedLoadingView() {
                // Checks the condition again so the list stays hidden if the view was dismissed
                // while the user still has no short name.
                if (swipeContainer != null && !shouldShowLoadingView()) {
                    swipeContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        // onCreate runs before onCreateView, so swipeContainer can still be null here;
        // setupSwipeContainer assigns it again once the view is injected.
        mLoadingManager.setSwipeRefreshLayout(swipeContainer);
        //noinspection ConstantConditions
        if (mController.isLoading()) {
            mLoadingManager.beginLoading();
        }
    }

    private void setupActionBar() {
        TitleViewManager.addToToolbar(this, actionBar, getGuestManager());
        actionBar.inflateMenu(R.menu.fragment_current_user_profile);
        actionBar.setOnMenuItemClickListener(this);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //noinspection unchecked
        recyclerView.setAdapter(mAdapter);
    }

    private void setupSwipeContainer() {
        // Attaches the swipe container to the loading manager now that the view has been injected.
        mLoadingManager.setSwipeRefreshLayout(swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUser();
            }
        });

        if (mController.isLoading()) {
            // Posting runs setRefreshing after the current work on the view's queue, and the flag
            // is read again inside because the load may end before the runnable runs.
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

    private void reloadUser() {
        // The guard stops a swipe during an active load from starting a second request; the states
        // opened below are closed in endLoading through onObjectReloaded or onObjectDidCancelLoad.
        if (!mController.isLoading()) {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(true);
            }
            mLoadingManager.beginLoading();
            mAdapter.beginLoadingSection(SECTION_ACTIVITIES);
            mController.reload();
        }
    }

    private void loadMoreActivities() {
        // Shares the reload guard, so no page is requested during a full reload; the footer closes
        // in onCollectionReloaded or onCollectionDidCancelLoad.
        if (!mController.isLoading()) {
            mAdapter.beginLoadingEndlessScroll();
            mController.loadMoreActivities();
        }
    }

    private void endLoading() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        mAdapter.endLoadingSection(SECTION_ACTIVITIES);
        mLoadingManager.endLoading();
    }

    private void endLoadingActivities() {
        mAdapter.endLoadingEndlessScroll();
    }

    @Override
    public void onAvatarClick() {
        // Passes this fragment so the chooser can report back through the OnPhotoChosenListener
        // methods below.
        mAvatarController.choosePhoto(this);
    }

    @Override
    public void onPhotoBeganProcessing() {
    }

    @Override
    public void onPhotoChooserCanceled() {
    }

    @Override
    public void onPhotoChosen(Photo photo) {
    }

    @Override
    public void onPhotoChosenError(CreatePhotoJob.Error error) {
        mAvatarController.handlePhotoCreationError(getActivity(), error);
    }

    private void onFindFriendsClick() {
        Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
        startActivity(intent);
    }

    private void onSettingsClick() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    // EndlessScrollSectionListener implementation

    @Override
    public boolean shouldLoadMore(int currentPage) {
        // currentPage is not consulted; only the controller decides whether more activities exist.
        return mController.shouldLoadMoreActivities();
    }

    @Override
    public void onLoadMore(int currentPage) {
        loadMoreActivities();
    }

    // ObjectControllerListener implementation

    @Override
    public void onObjectReloaded(ObjectController controller) {
        // A finished and a cancelled reload both end in endLoading, so the spinner, section state
        // and loading view are closed either way.
        endLoading();
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
        endLoading();
    }

    @Override
    public void onObjectChanged(ObjectController controller) {
        // Bus registration comes before createSections in onCreate, so this can be reached through
        // onSessionOpened while the section is still null.
        if (mDetailSection != null) {
            mDetailSection.notifyDataSetChanged();
        }
    }

    @Override
    public void onObjectDeleted(ObjectController controller) {
        // Switching to a blank user stops the detail rows from showing the deleted user's data.
        mDecorator.setModel(ModelUtil.BLANK_USER);
        AlertManager.getInstance().showAlert(getActivity(), R.string.user_deleted, R.string.user_deleted_message);

        if (containerView != null) {
            // The hide is posted to the view's queue, so it runs after this callback returns.
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    containerView.setVisibility(View.GONE);
                }
            });
        }
    }

    //CollectionControllerListener implementation

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        // Reached for both the activities and the uploads controller, since both report to this
        // listener.
        endLoadingActivities();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        endLoadingActivities();
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Identity comparison picks which section to refresh; changes from any other controller
        // are ignored.
        if (controller == mController.getActivitiesController()) {
            mActivitiesSection.notifyDataSetChanged();
        } else if (controller == mUploadsController) {
            mUploadsSection.notifyDataSetChanged();
        }
    }

    // Events

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onSessionOpened(Session.SessionOpenedEvent event) {
        // After login the current user id may differ, so the controllers are looked up again with
        // the new id, and the decorator is pointed at the new user before the detail section is
        // refreshed.
        createControllers();
        mDecorator.setModel(mController.getObject());
        onObjectChanged(mController);
    }
}
