/*
 * Builds a four-section list of people to follow. createControllers makes one shared
 * FollowUserController and three collection controllers, for search, suggested lists and suggested
 * users, all reporting to this activity. createSections wraps them in sections, and the search and
 * suggested-users sections share the follow controller. createAdapter adds the sections in search,
 * social, lists, suggested order. A search reloads only the search controller, and follow changes
 * refresh both user sections. A loading state is tracked only for the suggested-users section.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnEditorAction;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.FollowUserController;
import com.solrolia.carabao.controller.SuggestedUsersListsController;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.decorator.SuggestedUsersListDecorator;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.descriptor.SuggestedUsersListsDescriptor;
import com.solrolia.carabao.descriptor.users.SearchUsersDescriptor;
import com.solrolia.carabao.descriptor.users.SuggestedUsersDescriptor;
import com.solrolia.carabao.section.BaseUsersSection;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.user.SocialFriendsSection;
import com.solrolia.carabao.section.user.SuggestedUsersListsSection;
import com.solrolia.carabao.section.user.SuggestedUsersSection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.LoadingManager;

import java.util.Collections;

/**
 * Finds people to follow: a user search, the Facebook and Twitter friend buttons, the suggested
 * users lists and the suggested users.
 */
public class FindFriendsActivity extends BaseActivity implements CollectionController.CollectionControllerListener,
        FollowUserController.FollowUserListener {

    /**
     * The fourth section added in createAdapter, after search, social and lists.
     */
    private static final int SECTION_SUGGESTED = 3;

    @InjectView(R.id.find_friends_search) EditText searchField;
    @InjectView(android.R.id.list) RecyclerView recyclerView;

    /**
     * Created in createControllers so that it exists before createSections hands it to the social
     * section; it is destroyed in onDestroy.
     */
    private LoadingManager mLoadingManager;
    private FollowUserController mFollowController;
    private UsersController mSearchController;
    /**
     * The same object the search controller was built with, read back from it, so onSearchAction's
     * changes to it act on that controller.
     */
    private SearchUsersDescriptor mSearchDescriptor;
    private SuggestedUsersListsController mListsController;
    private UsersController mSuggestedController;

    private BaseUsersSection mSearchSection;
    private SocialFriendsSection mSocialSection;
    private SuggestedUsersListsSection mListsSection;
    private SuggestedUsersSection mSuggestedSection;
    private SectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_find_friends);
        setupActionBarAsTitle(true);

        createControllers();
        createSections();
        createAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // Both suggestion controllers reload together, but only the suggested-users one is checked
        // and given a loading state; the lists section shows none.
        if (!mSuggestedController.isLoading()) {
            mAdapter.beginLoadingSection(SECTION_SUGGESTED);
            mListsController.reload();
            mSuggestedController.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Find Friends");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingManager.destroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook and Twitter flows and a guest's follow all report back here.
        mSocialSection.onActivityResult(requestCode, resultCode, data);
        mFollowController.onActivityResult(requestCode, resultCode, data);
    }

    private void createControllers() {
        mLoadingManager = new LoadingManager(this);

        // Looked up by tag first, so an existing follow controller can be reused; the listener is
        // set on the one returned.
        mFollowController = ControllerHelper.lookupOrCreateController(this, FollowUserController.class,
                FollowUserController.TAG);
        mFollowController.setListener(this);

        // Nothing reloads this controller in onCreate; it loads only when onSearchAction has a
        // query.
        mSearchController = new CollectionController.Builder<>(UsersController.class, SearchUsersDescriptor.TAG)
                .descriptor(new SearchUsersDescriptor())
                .listener(this)
                .build(this);
        mSearchDescriptor = (SearchUsersDescriptor) mSearchController.getDescriptor();

        mListsController = new CollectionController.Builder<>(SuggestedUsersListsController.class,
                SuggestedUsersListsDescriptor.TAG)
                .descriptor(new SuggestedUsersListsDescriptor())
                .listener(this)
                .build(this);

        mSuggestedController = new CollectionController.Builder<>(UsersController.class, SuggestedUsersDescriptor.TAG)
                .descriptor(new SuggestedUsersDescriptor())
                .listener(this)
                .build(this);
    }

    private void createSections() {
        // The anonymous subclass supplies onCreateViewHolderForView, returning the base ViewHolder
        // for each list_item_user row.
        mSearchSection = new BaseUsersSection(this, mSearchController, new UserDecorator(this), null,
                R.layout.list_item_user) {
            @Override
            protected ViewHolder onCreateViewHolderForView(View view) {
                return new ViewHolder(this, view);
            }
        };
        mSearchSection.setFollowController(mFollowController);

        mSocialSection = new SocialFriendsSection(this, mLoadingManager);

        mListsSection = new SuggestedUsersListsSection(this, mListsController, new SuggestedUsersListDecorator(this));
        mListsSection.setHeaderTitle(R.string.find_friends_suggested_lists);

        mSuggestedSection = new SuggestedUsersSection(this, mSuggestedController, new UserDecorator(this));
        mSuggestedSection.setHeaderTitle(R.string.find_friends_suggested_users);
        mSuggestedSection.setFollowController(mFollowController);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mSearchSection);
        mAdapter.addSection(mSocialSection);
        mAdapter.addSection(mListsSection);
        // Only the suggested-users section is paired with an EmptySection, and it is the section
        // at index SECTION_SUGGESTED.
        mAdapter.addSection(mSuggestedSection, new EmptySection(this));
    }

    /**
     * Searches users by name; an empty query clears the results.
     */
    @OnEditorAction(R.id.find_friends_search)
    public boolean onSearchAction(int actionId) {
        // Any other editor action returns false, so the field's default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // The null branch below is taken only if the descriptor reports no query after this call.
        mSearchDescriptor.setQuery(searchField.getText().toString().trim());
        if (mSearchDescriptor.getQuery() == null) {
            // Replacing the displayed ids with an empty list empties the results without any
            // reload.
            mSearchDescriptor.setDisplayedObjectIds(Collections.<Long>emptyList());
        } else if (!mSearchController.isLoading()) {
            mSearchController.reload();
        }
        hideKeyboard(searchField);
        // Returning true tells the field that the search action was handled.
        return true;
    }

    @Override
    public void onFollowRequestStateChanged() {
        // Refreshes both sections that were given the follow controller; the social and lists
        // sections were not given it.
        mSearchSection.notifyDataSetChanged();
        mSuggestedSection.notifyDataSetChanged();
    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        // Only the suggested-users controller has a loading section to end; finished reloads of
        // search and lists change nothing here.
        if (controller == mSuggestedController) {
            mAdapter.endLoadingSection(SECTION_SUGGESTED);
        }
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        // A cancelled load ends the loading state the same way a finished one does.
        onCollectionReloaded(controller);
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Each controller refreshes only its own section; a change from any other controller is
        // ignored.
        if (controller == mSearchController) {
            mSearchSection.notifyDataSetChanged();
        } else if (controller == mListsController) {
            mListsSection.notifyDataSetChanged();
        } else if (controller == mSuggestedController) {
            mSuggestedSection.notifyDataSetChanged();
        }
    }
}
