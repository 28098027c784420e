/*
 * Shows one user's badges in a list with a single section that a BadgesController feeds. onCreate
 * reads the user id from the intent and builds the controller with a descriptor for that id and
 * this activity as listener. It wraps the controller in a BadgesSection and adds that section to a
 * SectionAdapter with an empty placeholder. A reload starts only when the controller is not
 * already loading, and it marks section 0 as loading. The reloaded and cancelled callbacks end
 * that loading state, and the change callback redraws the section.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.BadgesController;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.decorator.BadgeDecorator;
import com.solrolia.carabao.descriptor.BadgesDescriptor;
import com.solrolia.carabao.section.badge.BadgesSection;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.util.Analytics;

/**
 * A user's badges; a tap on a row opens the badge.
 */
public class UserBadgesActivity extends BaseActivity implements CollectionController.CollectionControllerListener {
    public static final String INTENT_EXTRA_USER_ID = "com.solrolia.carabao.activities.USER_ID_ARG";

    /**
     * Index of the badges section in mAdapter. It is the first and only section added, so it is 0.
     */
    private static final int SECTION_BADGES = 0;

    @InjectView(android.R.id.list) RecyclerView recyclerView;

    private BadgesController mController;
    private BadgesSection mBadgesSection;
    private SectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_badges);
        // Must follow setContentView, because it looks up recyclerView in the inflated layout, and
        // recyclerView is used further down.
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_user_badges);
        setupActionBarAsTitle(true);

        // A missing extra gives user id 0, which goes to the descriptor unchanged.
        long userId = getIntent().getLongExtra(INTENT_EXTRA_USER_ID, 0L);
        mController = new CollectionController.Builder<>(BadgesController.class, BadgesController.TAG)
                .descriptor(new BadgesDescriptor(userId))
                .listener(this)
                .build(this);

        mBadgesSection = new BadgesSection(this, mController, new BadgeDecorator(this));
        mBadgesSection.setShowsEmptyWhileLoading(true);
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mBadgesSection, new EmptySection(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // When the controller already reports a load in progress, no second reload starts, and the
        // section is not marked as loading here.
        if (!mController.isLoading()) {
            mAdapter.beginLoadingSection(SECTION_BADGES);
            mController.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Badges");
    }

    /**
     * Nothing to do here: onCreate sets the loading state itself before it calls reload().
     */
    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
        mAdapter.endLoadingSection(SECTION_BADGES);
    }

    /**
     * A cancelled load also ends the loading state, so the section does not stay in loading after
     * the load stops.
     */
    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
        mAdapter.endLoadingSection(SECTION_BADGES);
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        mBadgesSection.notifyDataSetChanged();
    }
}
