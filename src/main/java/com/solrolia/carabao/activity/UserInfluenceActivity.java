/*
 * Shows a user's influence as two sections in one list, a detail section drawn by a
 * UserInfluenceDecorator and a section of credited places. onCreate gets the
 * UserInfluenceController for the user id from the intent. It registers this activity both for the
 * influence object and for the credited-places collection, then builds the sections from the
 * controller's current data. Changes to the object and its deletion push the controller's current
 * object into the decorator and redraw the detail section. Collection changes redraw the places
 * section. No reload starts here, and the load callbacks do nothing.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.UserInfluenceController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.decorator.UserInfluenceDecorator;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.influence.UserInfluenceCreditedPlacesSection;
import com.solrolia.carabao.section.influence.UserInfluenceDetailSection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;

/**
 * A user's influence score and the places credited to them. Both come from Realm, filled by the
 * user fetch; neither controller fetches on its own.
 */
public class UserInfluenceActivity extends BaseActivity implements ObjectController.ObjectControllerListener,
        CollectionController.CollectionControllerListener {
    public static final String INTENT_EXTRA_USER_ID = "com.solrolia.carabao.activities.USER_ID_ARG";

    @InjectView(android.R.id.list) RecyclerView recyclerView;

    private UserInfluenceController mController;
    private UserInfluenceDecorator mDecorator;
    private UserInfluenceDetailSection mDetailSection;
    private UserInfluenceCreditedPlacesSection mPlacesSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_influence);
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_user_influence);
        setupActionBarAsTitle(true);

        // The id is a User id; the controller reads that user's influence.
        long userId = getIntent().getLongExtra(INTENT_EXTRA_USER_ID, 0L);
        // Receives the controller class, its TAG and the user id, which is 0 when the extra is
        // missing.
        mController = ControllerHelper.lookupOrCreateController(this, UserInfluenceController.class,
                UserInfluenceController.TAG, userId);
        // Both listeners are set before the sections are built, so later changes reach
        // onObjectChanged and onCollectionDidChange.
        mController.setListener(this);
        mController.setCreditedPlacesListener(this);

        // The decorator gets the user and influence as they are now. Later updates reach it only
        // through setModel in onObjectChanged.
        mDecorator = new UserInfluenceDecorator(this, mController.getUser(), mController.getObject());
        mDetailSection = new UserInfluenceDetailSection(this, mDecorator);
        mPlacesSection = new UserInfluenceCreditedPlacesSection(this, mController.getCreditedPlacesController(),
                new PlaceDecorator(this));
        mPlacesSection.setHeaderTitle(R.string.user_influence_credited_places);

        SectionAdapter adapter = new SectionAdapter(this);
        // The detail section is added first, so it sits above the credited places.
        adapter.addSection(mDetailSection);
        adapter.addSection(mPlacesSection);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Influence");
    }

    @Override
    public void onObjectReloaded(ObjectController controller) {
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
    }

    @Override
    public void onObjectChanged(ObjectController controller) {
        // The new model is read from mController, not from the callback argument, and then the
        // detail section is redrawn to show it.
        mDecorator.setModel(mController.getObject());
        mDetailSection.notifyDataSetChanged();
    }

    /**
     * The user's influence is gone; the decorator shows a zero score and no description.
     */
    @Override
    public void onObjectDeleted(ObjectController controller) {
        // Takes the same path as a change: the decorator receives whatever getObject returns now.
        onObjectChanged(controller);
    }

    /**
     * The places section is never marked as loading on this screen, so the load callbacks have no
     * state to update.
     */
    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
    }

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        mPlacesSection.notifyDataSetChanged();
    }
}
