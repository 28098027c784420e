/*
 * Shows one review as a vertical list of sections in a RecyclerView, driven by a ReviewController
 * and a separate photo-uploads collection controller. onCreate builds its collaborators in a fixed
 * order because later steps read earlier results, then wires the views and starts a reload.
 * Controller callbacks push the new review into the shared decorator and refresh the affected
 * sections, while the loading manager and pull-to-refresh indicator follow the controller's
 * loading state. The comment-creation section gets the first chance to handle the options menu,
 * item selection and back presses. While that section is active, the title is not updated,
 * pull-to-refresh is off and the place section is hidden.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.PhotoUploadsController;
import com.solrolia.carabao.controller.ReviewController;
import com.solrolia.carabao.controller.SpecialController;
import com.solrolia.carabao.decorator.CommentDecorator;
import com.solrolia.carabao.decorator.MentionableContentDecorator;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.decorator.ReviewPhotoUploadDecorator;
import com.solrolia.carabao.descriptor.uploads.ReviewPhotoUploadsDescriptor;
import com.solrolia.carabao.model.Mention;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.review.ReviewCommentsSection;
import com.solrolia.carabao.section.review.ReviewCreateCommentSection;
import com.solrolia.carabao.section.review.ReviewDetailSection;
import com.solrolia.carabao.section.review.ReviewMapSection;
import com.solrolia.carabao.section.review.ReviewPhotoSection;
import com.solrolia.carabao.section.review.ReviewPlaceSection;
import com.solrolia.carabao.section.upload.PhotoUploadsSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.widget.EditReviewManager;
import com.solrolia.carabao.widget.PullToRefreshLayout;
import com.solrolia.carabao.widget.ShareActionProvider;

import io.realm.Realm;

/**
 * A display of a single review.
 */
public class ReviewActivity extends BaseActivity implements ObjectController.ObjectControllerListener,
        CollectionController.CollectionControllerListener, SpecialController.ExpirationListener,
        MentionableContentDecorator.OnMentionClickListener,
        ReviewCreateCommentSection.OnCommentActionsListener {

    /**
     * Carries the review id as a long; when the extra is absent, createController falls back to 0.
     */
    public static final String INTENT_EXTRA_REVIEW_ID = "com.solrolia.carabao.activities.REVIEW_ID_ARG";

    // Sections
    public static final int SECTION_UPLOADS = 0;
    /**
     * These indices follow the order createAdapter adds sections; photo and map share index 2
     * because they are added in one call.
     */
    public static final int SECTION_PLACE = 1;
    public static final int SECTION_PHOTO_MAP = 2;
    public static final int SECTION_DETAIL = 3;
    public static final int SECTION_COMMENTS = 4;
    public static final int SECTION_CREATE_COMMENT = 5;

    /**
     * Package-private so the injector can assign them; they are set by ButterKnife.inject in
     * onCreate.
     */
    @InjectView(R.id.container)
    RelativeLayout containerView;
    @InjectView(android.R.id.list)
    RecyclerView recyclerView;
    @InjectView(R.id.swipe_container)
    PullToRefreshLayout swipeContainer;
    @InjectView(R.id.dedicated_review_map_container)
    ViewGroup mapContainer;

    /**
     * Obtained through ControllerHelper with a class-name key and the review id rather than
     * constructed directly.
     */
    private ReviewController mController;
    private PhotoUploadsController mUploadsController;
    private SectionAdapter mAdapter;
    private GuestManager mGuestManager;
    private EditReviewManager mEditManager;
    private LoadingManager mLoadingManager;

    private CommentDecorator mCommentDecorator;
    private ReviewDecorator mDecorator;
    private MentionableContentDecorator mMentionableContentDecorator;

    // Sections
    private PhotoUploadsSection mUploadsSection;
    private ReviewPlaceSection mPlaceSection;
    private ReviewPhotoSection mPhotoSection;
    private ReviewMapSection mMapSection;
    private ReviewDetailSection mDetailSection;
    private ReviewCommentsSection mCommentsSection;
    private ReviewCreateCommentSection mCreateCommentSection;

    // Layout management
    private ReviewLayoutListener mLayoutListener;

    // Options menu
    private MenuItem mShareMenuItem;
    private ShareActionProvider mShareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // Must run before the create calls, since the loading manager, map section and swipe setup
        // all use injected views.
        ButterKnife.inject(this);

        // Order matters: the controller must exist before the decorator and uploads descriptor
        // read its review, the decorator before the edit manager, and the guest and edit managers
        // before the sections that take them.
        createController();
        createDecorator();
        createGuestManager();
        createLoadingManager();
        createEditManager();
        createSections();
        createAdapter();

        setupActionBarAsTitle(true);
        setupRecyclerView();
        setupSwipeContainer();
        reloadReview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Dedicated Review");
        // Reapplies the title on every resume, subject to the comment-section check in
        // configureTitle.
        configureView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching listeners here drops the decorator's and section's references back to this
        // activity.
        if (mMentionableContentDecorator != null) {
            mMentionableContentDecorator.setListener(null);
        }
        if (mCreateCommentSection != null) {
            mCreateCommentSection.setListener(null);
        }
        if (recyclerView != null && mLayoutListener != null) {
            recyclerView.removeOnLayoutChangeListener(mLayoutListener);
        }
        mLoadingManager.destroyView();
        mEditManager.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Intercept if the comment section will handle
        if (mCreateCommentSection.onPrepareOptionsMenu(menu)) return true;

        prepareDefaultOptionsMenu(menu);
        return true;
    }

    private void prepareDefaultOptionsMenu(Menu menu) {
        // The menu is rebuilt on every preparation, so clearing first keeps items from being
        // inflated twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.activity_review, menu);

        mShareMenuItem = menu.findItem(R.id.menu_item_review_share);
        // The cast assumes the share item in R.menu.activity_review declares this
        // ShareActionProvider.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(mShareMenuItem);
        mShareActionProvider.setShareDecorator(mDecorator);

        // configureMenu is a no-op until mShareMenuItem has been found here, so share visibility
        // is first applied at this point.
        configureMenu();
        configureTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuits, so the base class only sees items the comment section did not consume.
        return mCreateCommentSection.onOptionsItemSelected(item) ||
                super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mCreateCommentSection.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both managers.
        mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
        mEditManager.onActivityResult(requestCode, resultCode, data);
    }

    private void createGuestManager() {
        mGuestManager = new GuestManager(this);
    }

    private void createController() {
        // The uploads descriptor below reads the uuid of the review returned by getObject() at
        // this point, before any reload has run.
        mController = ControllerHelper.lookupOrCreateController(this, ReviewController.class,
                "com.solrolia.carabao.controllers.ReviewController",
                getIntent().getLongExtra(INTENT_EXTRA_REVIEW_ID, 0l));
        // This activity receives review, comments-collection and special-expiration callbacks from
        // the one controller.
        mController.setListener(this);
        mController.setCommentsListener(this);
        mController.setSpecialExpirationListener(this);

        CollectionController.Builder<PhotoUploadsController>
                builder = new CollectionController.Builder<>(PhotoUploadsController.class,
                "com.solrolia.carabao.descriptor.uploads.ReviewPhotoUploadsDescriptor");
        mUploadsController = builder.descriptor(
                new ReviewPhotoUploadsDescriptor(mController.getObject().getUuid()))
                .listener(this).build(this);
    }

    private void createDecorator() {
        // A single mention decorator is shared by the review and comment decorators, so mention
        // taps in either reach onMentionClick.
        mMentionableContentDecorator = new MentionableContentDecorator(this,this);

        mDecorator = new ReviewDecorator(this, mController.getObject());
        mDecorator.setContentDecorator(mMentionableContentDecorator);
        
        mCommentDecorator = new CommentDecorator(this);
        mCommentDecorator.setContentDecorator(mMentionableContentDecorator);
    }

    private void createSections() {
        mUploadsSection = new PhotoUploadsSection(this, mUploadsController,
                new ReviewPhotoUploadDecorator(this));
        mPlaceSection = new ReviewPlaceSection(this, mDecorator);
        // The place section is linked to the uploads section as its dependent sticky section.
        mPlaceSection.setDependentStickySection(mUploadsSection);
        mPhotoSection = new ReviewPhotoSection(this, mDecorator);
        mMapSection = new ReviewMapSection(this, getSupportFragmentManager(), mapContainer,
                mDecorator);
        // The map section starts disabled.
        mMapSection.setEnabled(false);
        mDetailSection = new ReviewDetailSection(this, mController, mDecorator, mGuestManager,
                mEditManager);
        // The comment list and the comment composer share the same comments controller.
        mCommentsSection = new ReviewCommentsSection(this, mController.getCommentsController(),
                mCommentDecorator);
        mCommentsSection.setHeaderTitle(R.string.review_comments);
        mCreateCommentSection = new ReviewCreateCommentSection(this, mController.getCommentsController(),
                mGuestManager);
        mCreateCommentSection.setListener(this);
    }

    private void createAdapter() {
        // The order of addSection calls defines the order of the sections in the list.
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mUploadsSection);
        mAdapter.addSection(mPlaceSection);
        mAdapter.addSection(mPhotoSection, mMapSection);
        mAdapter.addSection(mDetailSection);
        mAdapter.addSection(mCommentsSection);
        mAdapter.addSection(mCreateCommentSection);
    }

    private void createLoadingManager() {
        // Setup the loading manager
        mLoadingManager = new LoadingManager(this) {
            @Override
            public boolean shouldShowLoadingView() {
                // The loading view stays up while the review is missing or incomplete: a null
                // review, a null creation date, a null place, or a rating of 0. For example, a
                // reloaded review with rating 0 still counts as loading.
                Review review = mController.getObject();
                return review == null || review.getCreatedAt() == null || review.getPlace() == null
                        || review.getRating() == 0;
            }

            @Override
            protected void onShowedLoadingView() {
                if (swipeContainer != null) {
                    swipeContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onDismissedLoadingView() {
                // The list is revealed only if the review is now complete, so ending a load on an
                // incomplete review leaves it invisible.
                if (swipeContainer != null && !shouldShowLoadingView()) {
                    swipeContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        mLoadingManager.setSwipeRefreshLayout(swipeContainer);
        // Covers a controller that is already loading when the activity is created, which
        // reloadReview would otherwise skip.
        if (mController.isLoading()) {
            mLoadingManager.beginLoading(R.string.loading_review);
        }
    }

    private void createEditManager() {
        mEditManager = new EditReviewManager(this, mDecorator);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mLayoutListener = new ReviewLayoutListener();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // Registers the listener that keeps the map padded below the place section.
        recyclerView.addOnLayoutChangeListener(mLayoutListener);
    }

    private void setupSwipeContainer() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadReview();
            }
        });
        if (mController.isLoading()) {
            // Deferred to the view's queue and rechecks isLoading when run, so a load that
            // finishes before then leaves the indicator off.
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

    private void reloadReview() {
        // Skipped while a load is in flight, so repeated pulls or the initial call during an
        // existing load do not start a second reload.
        if (!mController.isLoading()) {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(true);
            }
            mLoadingManager.beginLoading(R.string.loading_review);
            mController.reload();
        }
    }

    /**
     * Shared by the reloaded and cancelled callbacks, so both stop the indicator and the loading
     * manager.
     */
    private void endLoading() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        mLoadingManager.endLoading();
    }

    private void configureView() {
        configureTitle();
    }

    private void configureMenu() {
        if (mShareMenuItem != null) {
            mShareMenuItem.setVisible(mDecorator.isShareable());
        }
    }

    private void configureTitle() {
        // Title gets updated when not Creating Comments.
        if (!mCreateCommentSection.isActive()) {
            setTitle(mDecorator.getTitle());
        }
    }

    @Override
    public void onMentionClick(View view, Mention mention) {
        long userId = mention.getUserId();
        // Ids of 0 or below are ignored. Realm is opened per click and closed in the finally block
        // even if starting the user screen throws.
        if (userId > 0) {
            Realm realm = Realm.getDefaultInstance();
            try {
                User user = ModelUtil.lookupOrInitializeCachedObject(realm,
                        User.class, userId);
                IntentHelpers.startUserActivity(this, user);
            } finally {
                realm.close();
            }
        }
    }

    @Override
    public void onBeginCreatingComment(ReviewCreateCommentSection section) {
        // Pull-to-refresh is disabled and the place section hidden while composing;
        // onEndCreatingComment reverses both.
        if (swipeContainer != null) {
            swipeContainer.setEnabled(false);
        }
        if (mPlaceSection != null) {
            mPlaceSection.setVisible(false);
        }
    }

    @Override
    public void onEndCreatingComment(ReviewCreateCommentSection section) {
        if (swipeContainer != null) {
            swipeContainer.setEnabled(true);
        }
        if (mPlaceSection != null) {
            mPlaceSection.setVisible(true);
        }
    }

    //
    // ObjectController.ObjectControllerListener
    //

    @Override
    public void onObjectReloaded(ObjectController controller) {
        endLoading();
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
        endLoading();
    }

    @Override
    public void onObjectChanged(ObjectController controller) {
        // The decorator takes the new review first so that the sections notified below render from
        // it.
        mDecorator.setModel(mController.getObject());
        configureView();
        configureMenu();

        if (mMapSection != null) {
            mMapSection.notifyDataSetChanged();
        }
        mPlaceSection.notifyDataSetChanged();
        mDetailSection.notifyDataSetChanged();
        mCommentsSection.notifyDataSetChanged();
    }

    @Override
    public void onObjectDeleted(ObjectController controller) {
        // A blank review replaces the deleted one, so the decorator keeps a non-null model.
        mDecorator.setModel(ModelUtil.BLANK_REVIEW);

        AlertManager.getInstance().showAlert(this, R.string.review_deleted,
                R.string.review_deleted_message);
        if (mShareMenuItem != null) {
            mShareMenuItem.setVisible(false);
        }
        if (containerView != null) {
            // Hiding is posted to the view's queue, so it runs after the current message is
            // handled.
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    containerView.setVisibility(View.GONE);
                }
            });
        }
    }

    //
    // CollectionController.CollectionControllerListener
    //

    @Override
    public void onCollectionWillReload(CollectionController controller) { }

    @Override
    public void onCollectionReloaded(CollectionController controller) { }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) { }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Anything other than the uploads controller is treated as the comments collection, which
        // reports here through setCommentsListener.
        if (controller == mUploadsController) {
            mUploadsSection.notifyDataSetChanged();
        } else {
            mCommentsSection.notifyDataSetChanged();
        }
    }

    @Override
    public void onSpecialExpiration() {
        // Only the place section is refreshed when a special expires.
        if (mPlaceSection != null) {
            mPlaceSection.notifyDataSetChanged();
        }
    }

    //
    // View.OnLayoutChangeListener
    //

    /**
     * A layout change listener used to push the map down below the
     * place section, once the place section's height is known.
     */
    class ReviewLayoutListener
            implements View.OnLayoutChangeListener {

        /**
         * Runs on every layout of the list. The map's top padding becomes the place section's
         * height; for example, a place section 300 pixels tall gives the map 300 pixels of top
         * padding.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (mPlaceSection != null && mMapSection != null) {
                mMapSection.setPadding(0, mPlaceSection.getHeight(), 0, 0);
            }
        }
    }
}
