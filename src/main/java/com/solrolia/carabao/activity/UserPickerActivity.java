/*
 * Lets the user pick a set of users and returns the picked ids to the caller. The intent's
 * descriptor tag must match one of two literal tags, which decide the descriptor given to the
 * controller, the screen name sent to analytics, the title and whether a limit alert appears.
 * onCreate builds the controller first, then a decorator and a section that depend on it, then the
 * adapter, all before the layout is set and views are bound. The controller holds the picked ids,
 * seeded from the intent, and the done menu item writes them back as the activity result.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.UsersPickerController;
import com.solrolia.carabao.decorator.PickUserDecorator;
import com.solrolia.carabao.descriptor.users.CreditableUsersDescriptor;
import com.solrolia.carabao.descriptor.users.RecommendableUsersDescriptor;
import com.solrolia.carabao.descriptor.users.UsersDescriptor;
import com.solrolia.carabao.model.DraftReview;
import com.solrolia.carabao.section.BaseUsersSection;
import com.solrolia.carabao.section.core.SectionAdapter;
import com.solrolia.carabao.section.user.PickUsersSection;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;

import java.util.HashSet;

public class UserPickerActivity extends BaseActivity
        implements UsersPickerController.PickerListener, CollectionController.CollectionControllerListener {
    /**
     * Intent extra keys; the target ids key is read on start and used again for the result intent,
     * so the caller reads its answer under the same key.
     */
    public static final String INTENT_EXTRA_DESCRIPTOR_TAG = "com.solrolia.carabao.activity.DESCRIPTOR_TAG_ARG";
    public static final String INTENT_EXTRA_DRAFT_REVIEW = "com.solrolia.carabao.activity.DRAFT_REVIEW_ARG";
    public static final String INTENT_EXTRA_TARGET_USER_IDS = "com.solrolia.carabao.activity.TARGET_USER_IDS_ARG";
    public static final String INTENT_EXTRA_PICKER_LIMIT = "com.solrolia.carabao.activity.PICKER_LIMIT_ARG";

    @InjectView(android.R.id.list)
    RecyclerView recyclerView;

    private PickUserDecorator mDecorator;
    private UsersPickerController mController;
    private BaseUsersSection mUsersSection;

    private SectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBarAsTitle(true);

        // The controller must come first: the section and restoreTargetIds both use mController,
        // and the section also needs mDecorator, so these calls cannot be reordered.
        createController();
        createDecorator();
        createSections();
        createAdapter();
        restoreTargetIds();

        setContentView(R.layout.activity_user_selector);

        // Views are bound only here, after setContentView, so setupRecyclerView must follow this
        // call or recyclerView is still null.
        ButterKnife.inject(this);

        setupRecyclerView();
        setupTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_user_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        trackScreenView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_done) {
            submitPicker();
            
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createController() {
        mController = new CollectionController.Builder<>(UsersPickerController.class, getDescriptorTag())
                .descriptor(buildDescriptor())
                .listener(this)
                .build(this);
        mController.setPickerListener(this);
        // When no limit extra is sent, -1 is passed to the controller.
        mController.setLimit(getIntent().getIntExtra(INTENT_EXTRA_PICKER_LIMIT, -1));
    }

    private void createDecorator() {
        mDecorator = new PickUserDecorator(this, getDescriptorTag());
        mDecorator.setDraftReview(getDraftReview());
    }

    private void createSections() {
        mUsersSection = new PickUsersSection(this, mController, mDecorator);
    }

    private void createAdapter() {
        mAdapter = new SectionAdapter(this);
        mAdapter.addSection(mUsersSection);
    }

    @SuppressWarnings("unchecked")
    private void restoreTargetIds() {
        // The cast is unchecked; if the extra is missing, null is handed to the controller as it
        // is.
        HashSet<Long> targetUserIds =
                (HashSet<Long>) getIntent().getSerializableExtra(INTENT_EXTRA_TARGET_USER_IDS);
        mController.setPickedUserIds(targetUserIds);
    }

    private String getDescriptorTag() {
        return getIntent().getStringExtra(INTENT_EXTRA_DESCRIPTOR_TAG);
    }

    private DraftReview getDraftReview() {
        return getIntent().getParcelableExtra(INTENT_EXTRA_DRAFT_REVIEW);
    }

    private UsersDescriptor buildDescriptor() {
        String tag = getDescriptorTag();
        // The tag must match one of the two literals exactly; any other value throws
        // IllegalStateException, and a missing tag makes the string switch throw
        // NullPointerException.
        switch (tag) {
            case "com.solrolia.carabao.descriptoer.users.RecommendableUsersDescriptor":
                return new RecommendableUsersDescriptor(getDraftReview());
            case "com.solrolia.carabao.descriptoer.users.CreditableUsersDescriptor":
                return new CreditableUsersDescriptor(getDraftReview());
            default:
                throw new IllegalStateException(String
                        .format("Unknown descriptor tag for UserPickerActivity: %s", tag));
        }
    }

    private void trackScreenView() {
        String tag = getDescriptorTag();
        // Tags outside the two cases send no screen view.
        switch (tag) {
            case "com.solrolia.carabao.descriptoer.users.RecommendableUsersDescriptor":
                Analytics.trackScreenView("Recommend Picker");
                break;
            case "com.solrolia.carabao.descriptoer.users.CreditableUsersDescriptor":
                Analytics.trackScreenView("Credit Picker");
                break;
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setupTitle() {
        String tag = getDescriptorTag();
        // Any other tag keeps the activity's default title.
        switch (tag) {
            case "com.solrolia.carabao.descriptoer.users.RecommendableUsersDescriptor":
                setTitle(R.string.title_activity_recommend_place);
                break;
            case "com.solrolia.carabao.descriptoer.users.CreditableUsersDescriptor":
                setTitle(R.string.title_activity_credit_place);
                break;
        }
    }

    private void submitPicker() {
        HashSet<Long> pickedUserIds = mController.getPickedUserIds();

        Intent intent = new Intent();
        // The picked set goes back under the same key that seeded the picker, so the caller can
        // pass it in again on the next launch.
        intent.putExtra(INTENT_EXTRA_TARGET_USER_IDS, pickedUserIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDidHitPickerLimit() {
        // Only the recommend picker shows an alert on reaching the limit; the credit picker gets
        // no feedback from this callback.
        if ("com.solrolia.carabao.descriptoer.users.RecommendableUsersDescriptor".equals(getDescriptorTag())) {
            AlertManager.getInstance().showAlert(this,
                    R.string.recommend_place_limit_title,
                    R.string.recommend_place_limit_message);
        }
    }

    @Override
    public void onCollectionReloaded(CollectionController collectionController) {
        //nothing
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController collectionController) {
        //nothing
    }

    @Override
    public void onCollectionDidChange(CollectionController collectionController) {
        // The controller is given this listener in createController, before createSections runs,
        // so a change event may arrive while mUsersSection is still null.
        if (mUsersSection != null) {
            mUsersSection.notifyDataSetChanged();
        }
    }

    @Override
    public void onCollectionWillReload(CollectionController collectionController) {
        //nothing
    }
}
