/*
 * Shows one of nine kinds of user list in a RecyclerView with pull-to-refresh, endless scrolling
 * and an optional follow-all button; the kind is an int list type taken from the launching intent.
 * onCreate must run its steps in order: the controller comes first because the users section, the
 * adapter and the swipe setup all read it, and reloadUsers runs last, once the adapter exists.
 * Data flows from the UsersController, through the CollectionControllerListener callbacks here,
 * into the users section of the SectionAdapter, and endLoading clears the indicators. A shared
 * FollowUserController handles follows and reports back through onFollowRequestStateChanged, which
 * also re-enables the follow-all button.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.FollowUserController;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.descriptor.users.FacebookFriendsDescriptor;
import com.solrolia.carabao.descriptor.users.PlaceRecommendersDescriptor;
import com.solrolia.carabao.descriptor.users.PlaceSourcesDescriptor;
import com.solrolia.carabao.descriptor.users.ReviewCreditorsDescriptor;
import com.solrolia.carabao.descriptor.users.ReviewLikersDescriptor;
import com.solrolia.carabao.descriptor.users.TwitterFriendsDescriptor;
import com.solrolia.carabao.descriptor.users.UserFollowersDescriptor;
import com.solrolia.carabao.descriptor.users.UserSourcesDescriptor;
import com.solrolia.carabao.descriptor.users.UserSuggestionsDescriptor;
import com.solrolia.carabao.model.SuggestedUsersList;
import com.solrolia.carabao.section.BaseUsersSection;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.EndlessScrollSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.widget.PullToRefreshLayout;

public class UsersListActivity extends BaseActivity implements
        CollectionController.CollectionControllerListener,
        EndlessScrollSection.EndlessScrollSectionListener,
        FollowUserController.FollowUserListener {

    /**
     * Holds one of the ListType ints. A missing value reads as 0, which is FACEBOOK_FRIENDS.
     */
    public static final String EXTRA_LIST_TYPE = "com.solrolia.carabao.activity.UsersListActivity.EXTRA_LIST_TYPE";
    /**
     * Id passed to the descriptor for the chosen list type and used to look up the suggestions
     * list title. It is read as a long defaulting to 0, and the Facebook and Twitter descriptors
     * take no id.
     */
    public static final String EXTRA_OBJECT_ID = "com.solrolia.carabao.activity.UsersListActivity.EXTRA_OBJECT_ID";

    /**
     * Index of the users section, which is the first section createAdapter adds;
     * begin/endLoadingSection address it by this index.
     */
    private static final int SECTION_USERS = 0;

    private UsersController mController;
    private FollowUserController mFollowController;
    private BaseUsersSection mUsersSection;

    private SectionAdapter mAdapter;
    private UserDecorator mDecorator;
    private int mListType;

    /**
     * Set only for Facebook friends, Twitter friends and user suggestions. The button shows only
     * when this is set and the follow controller reports canFollowAll.
     */
    private boolean mFollowAllEnabled;

    @InjectView(android.R.id.list)
    RecyclerView recyclerView;

    @InjectView(R.id.swipe_container)
    PullToRefreshLayout swipeContainer;

    /**
     * Null when the layout lacks the button; every use checks for null first.
     */
    @Nullable
    @InjectView(R.id.follow_all_button)
    @Optional
    View followAllButton;

    @Nullable
    @InjectView(R.id.follow_all_progress)
    @Optional
    ProgressBar followAllProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An int outside 0 to 8 makes createController throw.
        mListType = getIntent().getIntExtra(EXTRA_LIST_TYPE, 0);

        setContentView(R.layout.activity_users_list);
        // Must follow setContentView so the injected views exist, because setupRecyclerView and
        // setupSwipeContainer dereference them.
        ButterKnife.inject(this);

        createController();
        createDecorator();
        createSections();
        createAdapter();

        setupRecyclerView();
        setupSwipeContainer();
        setupTitle();
        // For the other six types the button stays hidden even if the controller could follow
        // everyone.
        setFollowAllEnabled(mListType == ListType.FACEBOOK_FRIENDS ||
                mListType == ListType.TWITTER_FRIENDS ||
                mListType == ListType.USER_SUGGESTIONS);

        // Passing true puts the users section into its loading state. A pull-to-refresh passes
        // false because the swipe spinner already shows progress.
        reloadUsers(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, not only on creation, so returning to the screen counts as
        // another view.
        trackScreenView();
    }

    private void createController() {
        // Every branch builds a UsersController that reports to this activity; only the
        // descriptor, and the descriptor class name given to the builder, differ.
        long objectId = getIntent().getLongExtra(EXTRA_OBJECT_ID, 0L);
        switch (mListType) {
            case ListType.FACEBOOK_FRIENDS:
                mController = new CollectionController.Builder<>(UsersController.class, FacebookFriendsDescriptor.class.getName())
                        .descriptor(new FacebookFriendsDescriptor())
                        .listener(this)
                        .build(this);
                break;
            case ListType.TWITTER_FRIENDS:
                mController = new CollectionController.Builder<>(UsersController.class, TwitterFriendsDescriptor.class.getName())
                        .descriptor(new TwitterFriendsDescriptor())
                        .listener(this)
                        .build(this);
                break;
            case ListType.USER_FOLLOWERS:
                mController = new CollectionController.Builder<>(UsersController.class, UserFollowersDescriptor.class.getName())
                        .descriptor(new UserFollowersDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            case ListType.USER_SOURCES:
                mController = new CollectionController.Builder<>(UsersController.class, UserSourcesDescriptor.class.getName())
                        .descriptor(new UserSourcesDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            case ListType.PLACE_RECOMMENDERS:
                mController = new CollectionController.Builder<>(UsersController.class, PlaceRecommendersDescriptor.class.getName())
                        .descriptor(new PlaceRecommendersDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            case ListType.PLACE_SOURCES:
                mController = new CollectionController.Builder<>(UsersController.class, PlaceSourcesDescriptor.class.getName())
                        .descriptor(new PlaceSourcesDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            case ListType.REVIEW_LIKERS:
                mController = new CollectionController.Builder<>(UsersController.class, ReviewLikersDescriptor.class.getName())
                        .descriptor(new ReviewLikersDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            case ListType.REVIEW_CREDITORS:
                mController = new CollectionController.Builder<>(UsersController.class, ReviewCreditorsDescriptor.class.getName())
                        .descriptor(new ReviewCreditorsDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            case ListType.USER_SUGGESTIONS:
                mController = new CollectionController.Builder<>(UsersController.class, UserSuggestionsDescriptor.class.getName())
                        .descriptor(new UserSuggestionsDescriptor(objectId))
                        .listener(this)
                        .build(this);
                break;
            default:
                // Reached for any list type outside 0 to 8, so a bad extra fails in onCreate
                // before the adapter is built.
                throw new IllegalStateException("Unknown type of UsersList: " + Integer.toString(mListType));
        }
        // The follow controller is found or created under a fixed name, then given the users
        // controller and this activity as listener. createSections hands it to the users section,
        // so this must run first.
        mFollowController = ControllerHelper.lookupOrCreateController(this,
                FollowUserController.class, "com.solrolia.carabao.controllers.FollowUserController");
        mFollowController.setUsersController(mController);
        mFollowController.setListener(this);
    }

    private void createDecorator() {
        mDecorator = new UserDecorator(this);
    }

    private void createSections() {
        // The anonymous subclass only supplies a view holder for each inflated list_item_user row.
        // The follow event passed in may be null for types that have none.
        mUsersSection = new BaseUsersSection(this, mController, mDecorator,
                getFollowAnalyticsEvent(), R.layout.list_item_user) {
            @Override
            protected ViewHolder onCreateViewHolderForView(View view) {
                return new ViewHolder(this, view);
            }
        };
        mUsersSection.setShowsEmptyWhileLoading(true);
        mUsersSection.setFollowController(mFollowController);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        // The empty layout depends on the list type; see getEmptyStateForListType.
        mAdapter.addSection(mUsersSection,
                new EmptySection(this, -1, getEmptyStateForListType()));
        // Registers this activity as the endless-scroll listener, so shouldLoadMore and onLoadMore
        // decide when a page loads and start it.
        mAdapter.addEndlessScrollSection(this);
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
                reloadUsers(false);
            }
        });

        // Only show the refresh indicator while loading on top of existing data
        if (!mController.isLoading() || mController.size() <= 0) {
            // Example: while loading with 0 users, size() <= 0 holds and the spinner stays off.
            // When idle with 20 users the spinner is also off.
            swipeContainer.setRefreshing(false);
        } else {
            // Posting runs this on a later pass of the UI thread's queue and rereads isLoading
            // then, so a load that finished in the meantime leaves the spinner off.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(mController.isLoading());
                }
            });
        }
    }

    private void setupTitle() {
        // The id matters here only for USER_SUGGESTIONS, whose title is the name of the matching
        // stored suggestions list.
        long objectId = getIntent().getLongExtra(EXTRA_OBJECT_ID, 0L);
        String title = null;
        switch (mListType) {
            case ListType.FACEBOOK_FRIENDS:
                title = getString(R.string.title_activity_facebook_friends);
                break;
            case ListType.TWITTER_FRIENDS:
                title = getString(R.string.title_activity_twitter_friends);
                break;
            case ListType.USER_FOLLOWERS:
                title = getString(R.string.title_activity_user_followers);
                break;
            case ListType.USER_SOURCES:
                title = getString(R.string.title_activity_user_sources);
                break;
            case ListType.PLACE_RECOMMENDERS:
                title = getString(R.string.title_activity_place_recommenders);
                break;
            case ListType.PLACE_SOURCES:
                title = getString(R.string.title_activity_place_sources);
                break;
            case ListType.REVIEW_LIKERS:
                title = getString(R.string.title_activity_review_likers);
                break;
            case ListType.REVIEW_CREDITORS:
                title = getString(R.string.title_activity_review_creditors);
                break;
            case ListType.USER_SUGGESTIONS:
                // Looks the list up in the default Realm. If the list is missing or its name is
                // empty, the title stays null or empty and the logo is shown instead.
                SuggestedUsersList list = ModelUtil.findSuggestedUsersListById(DatabaseContext.getDefaultRealm(),
                        objectId);
                if (list != null) {
                    title = list.getName();
                }
                break;
        }

        // Covers both a null title from a missing suggestions list and an empty list name.
        if (TextUtils.isEmpty(title)) {
            setupActionBarAsLogo(true);
        } else {
            setTitle(title);
            setupActionBarAsTitle(true);
        }
    }

    private void trackScreenView() {
        // USER_SUGGESTIONS sends no screen view; each of the other eight types sends a fixed name.
        switch (mListType) {
            case ListType.FACEBOOK_FRIENDS:
                Analytics.trackScreenView("Facebook Friends");
                break;
            case ListType.TWITTER_FRIENDS:
                Analytics.trackScreenView("Twitter Friends");
                break;
            case ListType.USER_FOLLOWERS:
                Analytics.trackScreenView("Followers");
                break;
            case ListType.USER_SOURCES:
                Analytics.trackScreenView("Following");
                break;
            case ListType.PLACE_RECOMMENDERS:
                Analytics.trackScreenView("Recommenders");
                break;
            case ListType.PLACE_SOURCES:
                Analytics.trackScreenView("Who's Been Here?");
                break;
            case ListType.REVIEW_LIKERS:
                Analytics.trackScreenView("Who Like It?");
                break;
            case ListType.REVIEW_CREDITORS:
                Analytics.trackScreenView("Credited Users");
                break;
            case ListType.USER_SUGGESTIONS:
                break;
        }
    }

    /**
     * Only the two friend types tag follows with an analytics event; every other type gets null.
     */
    private String getFollowAnalyticsEvent() {
        switch (mListType) {
            case ListType.FACEBOOK_FRIENDS:
                return "User followed Facebook friend";
            case ListType.TWITTER_FRIENDS:
                return "User followed Twitter friend";
            default:
                return null;
        }
    }

    @LayoutRes
    private int getEmptyStateForListType() {
        switch (mListType) {
            case ListType.FACEBOOK_FRIENDS:
                return R.layout.view_empty_facebook_friends;
            case ListType.TWITTER_FRIENDS:
                return R.layout.view_empty_twitter_friends;
            default:
                return R.layout.view_empty_loading;
        }
    }

    /**
     * Called after each collection change because canFollowAll is re-read against the current
     * users. Does nothing when the layout has no button.
     */
    private void showOrHideFollowAll() {
        if (followAllButton != null) {
            boolean show = mFollowAllEnabled && mFollowController.canFollowAll();
            followAllButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setFollowAllEnabled(boolean enabled) {
        mFollowAllEnabled = enabled;
        showOrHideFollowAll();
    }

    /**
     * While a follow-all runs, the button is disabled and the progress bar shown.
     * onFollowRequestStateChanged passes false once requests stop.
     */
    private void setFollowingAll(boolean isFollowingAll) {
        if (followAllButton != null) {
            followAllButton.setEnabled(!isFollowingAll);
        }
        if (followAllProgress != null) {
            followAllProgress.setVisibility(isFollowingAll ? View.VISIBLE : View.GONE);
        }
    }

    private void reloadUsers(boolean showLoadingSection) {
        // Skipped while the controller is already loading, so repeated pulls or an ongoing page
        // load do not start a second request.
        if  (!mController.isLoading()) {
            if (showLoadingSection) {
                mAdapter.beginLoadingSection(SECTION_USERS);
            }
            mController.reload();
        }
    }

    /**
     * Clears every loading indicator at once (section, endless-scroll footer and swipe spinner),
     * whichever kind of load just ended.
     */
    private void endLoading() {
        mAdapter.endLoadingSection(SECTION_USERS);
        mAdapter.endLoadingEndlessScroll();

        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands a guest's log-in result on to the follow controller's guest manager.
        mUsersSection.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean shouldLoadMore(int section) {
        return mListType != ListType.FACEBOOK_FRIENDS &&
                mListType != ListType.TWITTER_FRIENDS && mController.shouldLoadMore();
    }

    @Override
    public void onLoadMore(int section) {
        // Ignored while a reload or another page is loading, so the scroll footer cannot start
        // duplicate requests.
        if (!mController.isLoading()) {
            mAdapter.beginLoadingEndlessScroll();
            mController.loadMore();
        }
    }

    @OnClick(R.id.follow_all_button)
    @Optional
    public void onFollowAllClicked() {
        // Re-checks the conditions from showOrHideFollowAll plus isRequesting, so a double tap or
        // a still-visible button cannot start a second bulk follow.
        if (mFollowAllEnabled && mFollowController.canFollowAll() &&
                !mFollowController.isRequesting()) {
            setFollowingAll(true);
            mFollowController.followAll();
        }
    }

    /**
     * Left empty because reloadUsers starts the loading state itself.
     */
    @Override
    public void onCollectionWillReload(CollectionController controller) {

    }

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
        // Refreshes the rows, then re-evaluates follow-all because canFollowAll is checked against
        // the changed users.
        mUsersSection.notifyDataSetChanged();
        showOrHideFollowAll();
    }

    @Override
    public void onFollowRequestStateChanged() {
        // Redraws the rows so their follow state matches pending requests. The follow-all UI is
        // reset only once no request remains.
        mUsersSection.notifyDataSetChanged();
        if (!mFollowController.isRequesting()) {
            setFollowingAll(false);
        }
    }

    /**
     * Values for EXTRA_LIST_TYPE; createController, setupTitle, trackScreenView and the other
     * switches branch on these ints.
     */
    public interface ListType {

        int FACEBOOK_FRIENDS = 0;
        int TWITTER_FRIENDS = 1;
        int USER_FOLLOWERS = 2;
        int USER_SOURCES = 3;
        int PLACE_RECOMMENDERS = 4;
        int PLACE_SOURCES = 5;
        int REVIEW_LIKERS = 6;
        int REVIEW_CREDITORS = 7;
        int USER_SUGGESTIONS = 8;
    }
}
