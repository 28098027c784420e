/*
 * Shows the current user's lists for one place; the place id arrives as INTENT_EXTRA_PLACE_ID and
 * is looked up in the default Realm. onCreate builds a PlaceListsController, then the lists and
 * create-list sections that share it, then a SectionAdapter holding both. Only after that does it
 * inflate the layout, attach the adapter and start a load. The controller's listener callbacks end
 * the lists section's loading state and refresh it when the collection changes.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.PlaceListsController;
import com.solrolia.carabao.decorator.AddToListDecorator;
import com.solrolia.carabao.descriptor.lists.PlaceListsDescriptor;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.list.AddPlaceToListSection;
import com.solrolia.carabao.section.list.CreateListSection;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;

/**
 * The user's lists with a mark on those holding the place. A tap adds the place to a list or
 * removes it; a list created here gets the place at once.
 */
public class AddPlaceToListActivity extends BaseActivity implements CollectionController.CollectionControllerListener {
    public static final String INTENT_EXTRA_PLACE_ID = "com.solrolia.carabao.activities.PLACE_ID_ARG";

    /**
     * Follows the addSection order in createAdapter.
     */
    private static final int SECTION_LISTS = 0;

    @InjectView(android.R.id.list) RecyclerView recyclerView;

    private PlaceListsController mController;
    private AddPlaceToListSection mListsSection;
    private CreateListSection mCreateSection;
    private SectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBarAsTitle(true);
        setTitle(R.string.title_activity_add_place_to_list);

        // The sections need the controller, and the adapter needs the sections.
        createController();
        createSections();
        createAdapter();

        setContentView(R.layout.activity_add_place_to_list);
        ButterKnife.inject(this);

        setupRecyclerView();
        reloadLists();
    }

    private void createController() {
        // A missing extra gives 0L, and that value is then used to look up the place.
        long placeId = getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L);
        mController = new CollectionController.Builder<>(PlaceListsController.class, PlaceListsController.TAG)
                .descriptor(new PlaceListsDescriptor(User.getCurrentUser(),
                        ModelUtil.findPlaceById(DatabaseContext.getDefaultRealm(), placeId)))
                .listener(this)
                .build(this);
    }

    private void createSections() {
        mListsSection = new AddPlaceToListSection(this, mController,
                new AddToListDecorator(this, mController.getPlace()));
        mListsSection.setShowsEmptyWhileLoading(true);
        mCreateSection = new CreateListSection(this, mController);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mListsSection, new EmptySection(this));
        mAdapter.addSection(mCreateSection);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void reloadLists() {
        // If a load is already running, no new loading state or reload is started; the running
        // load ends the loading state through onCollectionReloaded or onCollectionDidCancelLoad.
        if (!mController.isLoading()) {
            mAdapter.beginLoadingSection(SECTION_LISTS);
            mController.reload();
        }
    }

    private void endLoading() {
        // The listener is attached in createController, before createAdapter assigns mAdapter, so
        // a callback arriving in between would find it null.
        if (mAdapter != null) {
            mAdapter.endLoadingSection(SECTION_LISTS);
        }
    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        // A finished load and a cancelled one both end the loading state, so a cancel does not
        // leave the section stuck loading.
        endLoading();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        endLoading();
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // mListsSection is also created after the listener is attached, which is why it is checked
        // for null.
        if (mListsSection != null) {
            mListsSection.notifyDataSetChanged();
        }
    }
}
