/*
 * Displays one badge whose id arrives as INTENT_EXTRA_BADGE_ID. onCreate inflates and binds the
 * views and finds or creates a BadgeController for that id. It then wraps the controller's object
 * in a BadgeDecorator, which configureView reads every shown field from. When the controller
 * reports a change, the decorator gets the new object and the views are filled again. When the
 * badge is deleted, the screen closes.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.BadgeController;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.decorator.BadgeDecorator;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.widget.BadgeImageView;
import com.solrolia.carabao.widget.TextileView;

/**
 * One badge: icon, name, description, and either when it was unlocked or how to unlock it. The
 * badge is read from Realm only; BadgeController builds no fetch job, so it is never reloaded.
 */
public class BadgeActivity extends BaseActivity implements ObjectController.ObjectControllerListener {
    public static final String INTENT_EXTRA_BADGE_ID = "com.solrolia.carabao.activities.BADGE_ID_ARG";

    @InjectView(R.id.badge_icon) BadgeImageView iconView;
    @InjectView(R.id.badge_name) TextView nameView;
    @InjectView(R.id.badge_description) TextileView descriptionView;
    @InjectView(R.id.badge_status) TextView statusView;

    private BadgeController mController;
    private BadgeDecorator mDecorator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge);
        ButterKnife.inject(this);
        setupActionBarAsTitle(true);

        long badgeId = getIntent().getLongExtra(INTENT_EXTRA_BADGE_ID, 0L);
        // The controller is looked up by tag and badge id before a new one is created, so an
        // existing one can be reused; the listener is set on whichever is returned.
        mController = ControllerHelper.lookupOrCreateController(this, BadgeController.class, BadgeController.TAG, badgeId);
        mController.setListener(this);
        mDecorator = new BadgeDecorator(this, mController.getObject());
        configureView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Badge");
    }

    private void configureView() {
        setTitle(mDecorator.getName());
        iconView.setBadge(this, mDecorator);
        nameView.setText(mDecorator.getName());
        descriptionView.setTextile(mDecorator.getDescription());
        statusView.setText(mDecorator.isUnlocked() ? mDecorator.getUnlockedDescription() : mDecorator.getLockedDescription());
    }

    @Override
    public void onObjectReloaded(ObjectController controller) {
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
    }

    @Override
    public void onObjectChanged(ObjectController controller) {
        // The decorator holds its own model, so it must be updated before configureView reads from
        // it; otherwise the views would show the old badge.
        mDecorator.setModel(mController.getObject());
        configureView();
    }

    @Override
    public void onObjectDeleted(ObjectController controller) {
        finish();
    }
}
