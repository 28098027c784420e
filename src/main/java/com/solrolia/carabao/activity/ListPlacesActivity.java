/*
 * Shows the places of the list whose id arrives as INTENT_EXTRA_LIST_ID. onCreate builds the
 * controller, then a ListPlacesSection over it with a ListPlaceDecorator and the guest manager,
 * then a one-section adapter. Only after that does it inflate the layout, set the title and start
 * a load. createController, createEmptySection and setupTitle are protected, so a subclass can
 * replace the controller, the empty view and the title while the rest of the flow stays the same.
 * Listener callbacks end the loading state and refresh the section.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ListPlacesController;
import com.solrolia.carabao.decorator.ListPlaceDecorator;
import com.solrolia.carabao.descriptor.lists.ListPlacesDescriptor;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.list.EmptyListSection;
import com.solrolia.carabao.section.list.ListPlacesSection;

/**
 * The places of one list. A long press on a row removes the place from the list.
 */
public class ListPlacesActivity extends BaseActivity implements CollectionController.CollectionControllerListener {
    public static final String INTENT_EXTRA_LIST_ID = "com.solrolia.carabao.activity.ListPlacesActivity.EXTRA_LIST_ID";

    /**
     * Index of the only section added in createAdapter.
     */
    private static final int SECTION_PLACES = 0;

    @InjectView(android.R.id.list) RecyclerView recyclerView;

    private ListPlacesController mController;
    private ListPlacesSection mPlacesSection;
    private SectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBarAsTitle(true);

        // The section needs the controller, and the adapter needs the section.
        mController = createController();
        createSections();
        createAdapter();

        setContentView(R.layout.activity_list_places);
        ButterKnife.inject(this);

        setupRecyclerView();
        setupTitle();
        reloadPlaces();
    }

    /**
     * Runs before the views are bound, and the section and adapter are built on what it returns.
     * An override should register this activity as the listener, or the loading state is never
     * ended and the section is never refreshed.
     */
    protected ListPlacesController createController() {
        // A missing extra gives 0L, which then becomes the list id.
        long listId = getIntent().getLongExtra(INTENT_EXTRA_LIST_ID, 0L);
        return new CollectionController.Builder<>(ListPlacesController.class, ListPlacesController.TAG)
                .descriptor(new ListPlacesDescriptor(listId))
                .listener(this)
                .build(this);
    }

    protected EmptySection createEmptySection() {
        return new EmptyListSection(this);
    }

    protected void setupTitle() {
        // The list is read from the controller's own Realm; if none is found, the title is left
        // unchanged.
        CarabaoList list = ((ListPlacesDescriptor) mController.getDescriptor()).getList(mController.getRealm());
        if (list != null) {
            setTitle(list.getName());
        }
    }

    private void createSections() {
        mPlacesSection = new ListPlacesSection(this, mController, new ListPlaceDecorator(this), getGuestManager());
        mPlacesSection.setShowsEmptyWhileLoading(true);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mPlacesSection, createEmptySection());
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void reloadPlaces() {
        // If a load is already running, no new loading state or reload is started; that load ends
        // the loading state through the callbacks below.
        if (!mController.isLoading()) {
            mAdapter.beginLoadingSection(SECTION_PLACES);
            mController.reload();
        }
    }

    private void endLoading() {
        // mAdapter is assigned after the listener is attached in createController, so an early
        // callback would find it null.
        if (mAdapter != null) {
            mAdapter.endLoadingSection(SECTION_PLACES);
        }
    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        endLoading();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        // A cancelled load ends the loading state just as a finished one does.
        endLoading();
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // The section is also created after the listener is attached, which is why it is checked
        // for null.
        if (mPlacesSection != null) {
            mPlacesSection.notifyDataSetChanged();
        }
    }
}
