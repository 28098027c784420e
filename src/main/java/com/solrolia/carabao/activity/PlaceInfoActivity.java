/*
 * Shows the stored details of one place, read from a PlaceController found by the id in the
 * intent. onCreate sets the layout, injects the views, gets the controller and a decorator over
 * its place, wraps each block in its holder, and then configureView binds them all. Later changes
 * reported by the controller re-run configureView, and the other controller events are ignored.
 * The edit button sends the wrong-info screen through GuestManager rather than starting it
 * directly.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.PlaceController;
import com.solrolia.carabao.decorator.BusinessHoursDecorator;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.holder.PlaceInfoDetailsViewHolder;
import com.solrolia.carabao.holder.PlaceInfoHoursViewHolder;
import com.solrolia.carabao.holder.PlaceInfoPaymentOptionsViewHolder;
import com.solrolia.carabao.holder.PlaceInfoPriceRangeViewHolder;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.GuestManager;

/**
 * Place info: details, weekly hours, price range and payment options, each block bound by its
 * holder from the locally stored place. The edit button opens the wrong-info report.
 */
public class PlaceInfoActivity extends BaseActivity implements ObjectController.ObjectControllerListener {
    /**
     * The same key string is used by PlaceMenuActivity and ReviewPlaceActivity, so one intent
     * extra can be passed on between these screens.
     */
    public static final String INTENT_EXTRA_PLACE_ID = "com.solrolia.carabao.activities.PLACE_ID_ARG";

    @InjectView(R.id.place_info_details) View detailsView;
    @InjectView(R.id.place_info_hours) View hoursView;
    @InjectView(R.id.place_info_price_range) View priceRangeView;
    @InjectView(R.id.place_info_payment_options) View paymentOptionsView;

    private PlaceController mController;
    /**
     * Built once with the first object; configureView calls setModel each time, so a changed place
     * shows without a new decorator.
     */
    private PlaceDecorator mDecorator;
    private PlaceInfoDetailsViewHolder mDetailsHolder;
    private PlaceInfoHoursViewHolder mHoursHolder;
    private PlaceInfoPriceRangeViewHolder mPriceRangeHolder;
    private PlaceInfoPaymentOptionsViewHolder mPaymentOptionsHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_info);
        // Must run before createHolders, because each holder is built around one of the injected
        // block views.
        ButterKnife.inject(this);

        createController();
        createHolders();

        setupActionBarAsTitle(true);
        configureView();
    }

    /**
     * A missing extra gives place id 0, which is passed to the controller lookup unchanged.
     */
    private void createController() {
        // The place is already stored by the place screen, so it is read, not fetched again.
        mController = ControllerHelper.lookupOrCreateController(this, PlaceController.class,
                PlaceController.TAG, getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L));
        // The listener is set before configureView, so changes reported after this point rebind
        // the blocks.
        mController.setListener(this);
        mDecorator = new PlaceDecorator(this, mController.getObject());
    }

    private void createHolders() {
        mDetailsHolder = new PlaceInfoDetailsViewHolder(detailsView);
        mHoursHolder = new PlaceInfoHoursViewHolder(hoursView);
        mPriceRangeHolder = new PlaceInfoPriceRangeViewHolder(priceRangeView);
        mPaymentOptionsHolder = new PlaceInfoPaymentOptionsViewHolder(paymentOptionsView);
    }

    /**
     * Binds the title and all four blocks from the controller's current place. The details, price
     * range and payment blocks share the place decorator; the hours block gets its own decorator
     * over the place's business hours, and only when the place decorator reports that hours exist.
     */
    private void configureView() {
        Place place = mController.getObject();
        mDecorator.setModel(place);
        setTitle(mDecorator.getName());

        mDetailsHolder.bind(this, mDecorator);
        if (mDecorator.hasBusinessHours()) {
            mHoursHolder.bind(this, new BusinessHoursDecorator(this, place.getBusinessHours()));
        } else {
            // Without hours the whole block is hidden instead of being bound with empty data.
            hoursView.setVisibility(View.GONE);
        }
        mPriceRangeHolder.bind(this, mDecorator);
        mPaymentOptionsHolder.bind(this, mDecorator);
    }

    /**
     * The intent carries the id of the place currently held by the controller, not the id from
     * this screen's intent.
     */
    @OnClick(R.id.place_info_edit)
    public void onEditClicked() {
        Intent intent = new Intent(this, PlaceEditInfoActivity.class);
        intent.putExtra(PlaceEditInfoActivity.INTENT_EXTRA_PLACE_ID, mController.getObject().getId());
        // protectAction receives the intent together with EDIT_PLACE, so whether the edit screen
        // opens is decided by GuestManager.
        getGuestManager().protectAction(GuestManager.ActionIdentifier.EDIT_PLACE, intent);
    }

    @Override
    public void onObjectChanged(ObjectController controller) {
        configureView();
    }

    /**
     * Reload, cancel and delete events need no action here; only onObjectChanged rebinds.
     */
    @Override
    public void onObjectReloaded(ObjectController controller) {
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) {
    }

    @Override
    public void onObjectDeleted(ObjectController controller) {
    }
}
