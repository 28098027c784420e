/*
 * Lists one place's menu, fetched through a PlaceMenuController on each open. onCreate builds the
 * controller with this activity as its listener, then the adapter, which reads the controller's
 * items and the place found in the controller's realm. After that it builds the loading overlay,
 * sets the layout and wires the RecyclerView, and finally starts a reload. Controller callbacks
 * end the overlay and refresh the adapter.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.adapter.PlaceMenuAdapter;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.PlaceMenuController;
import com.solrolia.carabao.decorator.MenuItemDecorator;
import com.solrolia.carabao.decorator.MenuSectionDecorator;
import com.solrolia.carabao.descriptor.PlaceMenuDescriptor;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.util.ModelUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

/**
 * A place's menu: the items in menu order, under sticky section headers. The menu is fetched on
 * every open.
 */
public class PlaceMenuActivity extends BaseActivity implements CollectionController.CollectionControllerListener {
    /**
     * The same key string as in PlaceInfoActivity and ReviewPlaceActivity; a missing extra gives
     * place id 0.
     */
    public static final String INTENT_EXTRA_PLACE_ID = "com.solrolia.carabao.activities.PLACE_ID_ARG";

    @InjectView(android.R.id.list) RecyclerView recyclerView;

    private PlaceMenuController mController;
    private PlaceMenuAdapter mAdapter;
    private LoadingManager mLoadingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBarAsTitle(true);
        setTitle(R.string.title_activity_place_menu);

        createController();
        createAdapter();
        createLoadingManager();

        // The layout is set only after the controller, adapter and loading manager exist, so none
        // of those three may touch the views.
        setContentView(R.layout.activity_place_menu);
        ButterKnife.inject(this);

        setupRecyclerView();
        reloadMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingManager.destroyView();
    }

    private void createController() {
        long placeId = getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L);
        // The descriptor limits the collection to this place's menu.
        mController = new CollectionController.Builder<>(PlaceMenuController.class, PlaceMenuController.TAG)
                .descriptor(new PlaceMenuDescriptor(placeId))
                .listener(this)
                .build(this);
    }

    private void createAdapter() {
        // The place is read from the controller's realm, so createController has to run first.
        long placeId = getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L);
        mAdapter = new PlaceMenuAdapter(this, new MenuSectionDecorator(this),
                new MenuItemDecorator(this, ModelUtil.findPlaceById(mController.getRealm(), placeId)));
        // The adapter keeps a reference to the controller as well as the decorators.
        mAdapter.setMenuController(mController);
    }

    private void createLoadingManager() {
        mLoadingManager = new LoadingManager(this) {
            // The overlay only covers an empty menu; a stored menu stays visible while it reloads.
            @Override
            public boolean shouldShowLoadingView() {
                return mController.itemsSize() == 0;
            }
        };
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // The sticky header decoration takes its section headers from the same adapter that
        // supplies the rows.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
    }

    /**
     * A reload already in progress, for example one started by a controller found again, is left
     * to finish, and in that case the overlay is not begun a second time.
     */
    private void reloadMenu() {
        if (!mController.isLoading()) {
            mLoadingManager.beginLoading();
            mController.reload();
        }
    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        // Both a finished and a cancelled load end the overlay begun in reloadMenu.
        mLoadingManager.endLoading();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        mLoadingManager.endLoading();
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // The controller is built with this listener before the adapter exists.
        if (mAdapter != null) {
            // Redraws every row on each change because the adapter is told nothing about which
            // items moved.
            mAdapter.notifyDataSetChanged();
        }
    }
}
