/*
 * Shows one special offered at a place and lets the user redeem it with a passcode and save or
 * unsave it. onCreate must look up the place before the SpecialController is built, and build the
 * controller before the decorators, which read the special and place through it. The layout is a
 * ViewFlipper with one container per decorator state; transitionToViewState shows the matching
 * container and rebinds the view fields to it, and configureView then fills them. Controller
 * callbacks and bus events from the save jobs drive later updates, while onResume reloads the
 * special and records a one-time impression.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ObjectController;
import com.solrolia.carabao.controller.SpecialController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.decorator.SpecialDecorator;
import com.solrolia.carabao.job.DeleteSavedSpecialJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.RedeemSpecialJob;
import com.solrolia.carabao.job.SaveSpecialJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ControllerHelper;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ImageLoader;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.SalesAnalytics;
import com.solrolia.carabao.util.SpecialUtil;
import com.solrolia.carabao.widget.PasscodeController;
import com.solrolia.carabao.widget.SpecialCountDownView;
import com.squareup.otto.Subscribe;

public class PlaceSpecialActivity extends BaseActivity implements
        ObjectController.ObjectControllerListener,
        SpecialController.ExpirationListener,
        PasscodeController.PasscodeListener {

    /**
     * Carries the place id as a long; a missing extra reads as 0.
     */
    public static final String INTENT_EXTRA_PLACE_ID =
            "com.solrolia.carabao.activities.PLACE_ID_ARG";

    public static final String INTENT_EXTRA_SPECIAL_ID =
            "com.solrolia.carabao.activities.SPECIAL_ID_ARG";

    /**
     * Looked up directly rather than injected, because injection is done against the current
     * container only.
     */
    ViewFlipper viewFlipper;

    @InjectView(R.id.special_place_name)
    TextView placeNameView;

    @InjectView(R.id.special_place_address)
    TextView placeAddressView;

    @InjectView(R.id.special_divider)
    ImageView dividerView;

    @InjectView(R.id.special_details)
    TextView detailsView;

    @InjectView(R.id.special_fine_print)
    TextView finePrintView;

    @InjectView(R.id.special_name)
    TextView nameView;

    @Optional @InjectView(R.id.special_redeem_code)
    EditText redeemField;

    @Optional @InjectView(R.id.special_photo)
    ImageView photoView;

    @Optional @InjectView(R.id.special_photo_vignette)
    View photoVignetteView;

    @Optional @InjectView(R.id.special_countdown)
    SpecialCountDownView countDownView;

    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks it first.
     */
    MenuItem saveMenuItem;

    private SpecialController mController;
    private PasscodeController mPasscodeController;

    private Place mPlace;
    private SpecialDecorator mDecorator;
    private PlaceDecorator mPlaceDecorator;
    /**
     * Set after the first impression, so repeated onResume calls record it only once per activity
     * instance.
     */
    private boolean mTrackedImpression;
    /**
     * Holds the state whose container was last shown; it is null until the first transition in
     * onCreate.
     */
    private SpecialDecorator.State mConfiguredState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the controller needs mPlace, and the decorators read the special and
        // place through the controller.
        lookupPlace();
        createController();
        createPasscodeController();
        createDecorator();

        setupActionBarAsLogo(true);
        setContentView(R.layout.activity_place_special);

        // Must follow setContentView. transitionToViewState must run before onResume's
        // configureView, because it binds the fields that configureView writes to.
        viewFlipper = (ViewFlipper) findViewById(R.id.activity_view_flipper);
        transitionToViewState(mDecorator.getState(), false);

        // Receives the save and delete completion events until onDestroy unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_place_special, menu);

        saveMenuItem = menu.findItem(R.id.menu_item_save_special);
        // The save item's action view is a TextView whose label configureMenu sets; a tap toggles
        // the saved state.
        saveMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrUnsaveSpecial();
            }
        });

        // The menu can be created after the view was already configured, so its state is set here
        // as well.
        configureMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the views from the current data first; a reload may later call onObjectChanged.
        configureView();
        reloadSpecial();
        trackImpression();
        Analytics.trackScreenView("Special Details");
    }

    // Helpers

    private int getContainerIdForState(SpecialDecorator.State state) {
        // A null state is treated as EXPIRED, so a decorator without a state shows the expired
        // container.
        switch (state != null ? state : SpecialDecorator.State.EXPIRED) {
            case ACTIVE: return R.id.place_special_active;
            case REDEEMED: return R.id.place_special_redeemed;
            case EXPIRED: default: return R.id.place_special_expired;
        }
    }

    private Special getSpecial() {
        return mController.getObject();
    }

    private Place getPlace() {
        return mController.getPlace();
    }

    private void lookupPlace() {
        long placeId = getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0);
        mPlace = ModelUtil.findPlaceById(DatabaseContext.getDefaultRealm(), placeId);
    }

    private void createController() {
        // Obtains the controller through ControllerHelper under this key and the special id. It is
        // then pointed at the place and at this activity for change and expiration callbacks.
        mController = ControllerHelper.lookupOrCreateController(this, SpecialController.class,
                "com.solrolia.carabao.controllers.SpecialController",
                getIntent().getLongExtra(INTENT_EXTRA_SPECIAL_ID, 0));
        mController.setPlace(mPlace);
        mController.setListener(this);
        mController.setExpirationListener(this);
    }

    private void createPasscodeController() {
        mPasscodeController = new PasscodeController();
        mPasscodeController.setListener(this);
    }

    private void createDecorator() {
        mDecorator = new SpecialDecorator(this, getSpecial());
        mPlaceDecorator = new PlaceDecorator(this, getPlace());
    }

    private void reloadSpecial() {
        // Skips the reload while one is in flight, since onResume can run again before the
        // previous load finishes.
        if (!mController.isLoading()) {
            mController.reload();
        }
    }

    private boolean shouldTrackImpression() {
        // Counts only a special that is active and not redeemed, and only once.
        return !mTrackedImpression &&
                !SpecialUtil.isSpecialRedeemed(getSpecial()) &&
                SpecialUtil.isSpecialActive(getSpecial());
    }

    private void trackImpression() {
        if (shouldTrackImpression()) {
            SalesAnalytics.trackImpression(getSpecial(), getPlace());
            Analytics.trackEvent("User viewed special");
            mTrackedImpression = true;
        }
    }

    private boolean shouldTrackPhotoImpression() {
        // Unlike the page impression, photo views are counted on every tap while the special is
        // active.
        return SpecialUtil.isSpecialActive(getSpecial());
    }

    private void trackPhotoImpression() {
        if (shouldTrackPhotoImpression()) {
            SalesAnalytics.trackPhotoImpression(getSpecial(), getPlace());
            Analytics.trackEvent("User tapped special photo");
        }
    }

    // Configuration

    private void transitionToViewState(SpecialDecorator.State state, boolean animate) {
        mConfiguredState = state;

        // Example: REDEEMED maps to place_special_redeemed, and that container's index among the
        // flipper's children becomes the displayed child.
        View containerView = viewFlipper.findViewById(getContainerIdForState(state));
        int containerIndex = viewFlipper.indexOfChild(containerView);
        // Animations are changed only when switching pages; the same container keeps showing and
        // is just rebound.
        if (containerIndex != viewFlipper.getDisplayedChild()) {
            if (animate) {
                viewFlipper.setInAnimation(this, android.R.anim.slide_in_left);
                viewFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
            } else {
                // Clearing the animations makes the first page shown from onCreate appear without
                // sliding.
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
            }
            viewFlipper.setDisplayedChild(containerIndex);
        }
        // Rebinds the fields to the views inside the chosen container, so configureView writes to
        // the page being shown; each container must hold the required views.
        ButterKnife.inject(this, containerView);

        configureView();
    }

    private void configureMenu() {
        if (saveMenuItem != null) {
            boolean isSaved = SpecialUtil.isSpecialSaved(getSpecial());
            // Save is offered only for active specials, and its label reflects whether the special
            // is already saved.
            saveMenuItem.setVisible(SpecialUtil.isSpecialActive(getSpecial()));
            ((TextView) saveMenuItem.getActionView())
                    .setText(isSaved ? R.string.special_saved : R.string.special_save);
        }
    }

    private void configureView() {
        // The passcode controller receives the current code and the current container's redeem
        // field, which is null if that container has none.
        mPasscodeController.setCode(mDecorator.getCode());
        mPasscodeController.setPasscodeField(redeemField);

        placeNameView.setText(mPlaceDecorator.getName());
        placeAddressView.setText(mPlaceDecorator.getAddress());

        nameView.setText(mDecorator.getAnnotatedName());
        detailsView.setText(mDecorator.getAnnotatedDetails());
        finePrintView.setText(mDecorator.getFinePrint());

        // The countdown and photo exist only in some containers, hence the null checks.
        if (countDownView != null) {
            countDownView.setExpirationDate(mDecorator.getExpiresAt());
        }

        if (photoView != null) {
            configurePhoto();
        }

        // The divider, details and fine print are hidden together only when both details and fine
        // print are empty. For example, empty details with non-empty fine print leaves all three
        // visible.
        boolean hideDetails = TextUtils.isEmpty(mDecorator.getDetails()) &&
                TextUtils.isEmpty(mDecorator.getFinePrint());
        dividerView.setVisibility(hideDetails ? View.GONE : View.VISIBLE);
        detailsView.setVisibility(hideDetails ? View.GONE : View.VISIBLE);
        finePrintView.setVisibility(hideDetails ? View.GONE : View.VISIBLE);

        configureMenu();
    }

    private void configurePhoto() {
        // Without a photo, the photo and vignette are hidden and the name is drawn in magenta.
        // With one, they become visible and the name turns white only once the image has loaded.
        if (mDecorator.hasPhoto()) {
            loadPhotoFromUrl(mDecorator.getPhotoUrl(), 0);
        } else {
            photoView.setVisibility(View.GONE);
            photoVignetteView.setVisibility(View.GONE);
            nameView.setTextColor(getResources().getColor(R.color.magenta));
        }
    }

    private void loadPhotoFromUrl(final String photoUrl, final int attempts) {
        // Allows three tries in all: attempts 0, 1 and 2 load, and an error at 2 recurses with 3,
        // which returns without loading and leaves visibility unchanged.
        if (attempts < 3) {
            ImageLoader.getInstance().loadImageIntoView(this, photoView, photoUrl, null,
                    new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {
                    photoView.setVisibility(View.VISIBLE);
                    photoVignetteView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(getResources().getColor(R.color.white));
                }

                @Override public void onError() {
                    loadPhotoFromUrl(photoUrl, attempts + 1);
                }
            });
        }
    }

    private void redeemSpecial() {
        RedeemSpecialJob job = new RedeemSpecialJob(getPlace(), getSpecial());
        // Runs the job on the calling thread and checks its error right after; only a failure
        // produces an alert here.
        job.runSynchronously();
        if (job.getError() != null) {
            AlertManager.getInstance().showAlert(this, R.string.generic_error_title,
                    R.string.generic_error_message);
        }
    }

    private void saveOrUnsaveSpecial() {
        if (saveMenuItem != null) {
            // Stays disabled until the matching completion event re-enables it in
            // finishSpecialSaving, so a second tap cannot queue another job meanwhile.
            saveMenuItem.getActionView().setEnabled(false);
        }
        if (SpecialUtil.isSpecialSaved(getSpecial())) {
            unsaveSpecial();
        } else {
            saveSpecial();
        }
    }

    private void saveSpecial() {
        SaveSpecialJob job = new SaveSpecialJob(getSpecial(), getPlace());
        // The job is queued, and its result arrives later as a CompletedEvent on the bus.
        JobProvider.getInstance().addJob(job);
    }

    private void unsaveSpecial() {
        DeleteSavedSpecialJob job = new DeleteSavedSpecialJob(getSpecial());
        JobProvider.getInstance().addJob(job);
    }

    private void finishSpecialSaving(boolean isSuccess, @StringRes int title, @StringRes int message) {
        // Re-enabled on success or failure; only success shows a message, after dismissing any
        // alert already on screen.
        if (saveMenuItem != null) {
            saveMenuItem.getActionView().setEnabled(true);
        }

        if (isSuccess) {
            AlertManager.getInstance().dismissAlerts();
            AlertManager.getInstance().showSuccess(this, title, message);
        }
    }

    // Event Handlers

    @Subscribe
    public void onSpecialSaved(SaveSpecialJob.CompletedEvent event) {
        // The bus delivers to every registered subscriber, so only events for this place and
        // special are handled.
        if (event.placeId == this.getPlace().getId() && event.specialId == this.getSpecial().getId()) {
            finishSpecialSaving(event.successful, R.string.special_saved_title,
                                                  R.string.special_saved_message);
        }
    }

    @Subscribe
    public void onSavedSpecialDeleted(DeleteSavedSpecialJob.CompletedEvent event) {
        if (event.placeId == this.getPlace().getId() && event.specialId == this.getSpecial().getId()) {
            finishSpecialSaving(event.successful, R.string.special_unsaved_title,
                                                  R.string.special_unsaved_message);
        }
    }

    @Optional @OnClick(R.id.special_photo)
    public void onPhotoClick() {
        // A tap with no photo is ignored.
        if (mDecorator.hasPhoto()) {
            IntentHelpers.startPhotoViewerActivity(this, mDecorator.getPhotoUrl());
            trackPhotoImpression();
        }
    }

    // PasscodeController.PasscodeListener

    @Override
    public void onPasscodeValid() {
        hideKeyboard(viewFlipper);
        redeemSpecial();
    }

    @Override
    public void onPasscodeInvalid(int attempts) {
        // The attempts count is not used; the same alert is shown each time.
        AlertManager.getInstance().showAlert(this, R.string.special_invalid_code_title,
                R.string.special_invalid_code_message);
    }

    // SpecialController.ExpirationListener

    @Override
    public void onSpecialExpiration() {
        // Expiry is handled as a change, so the decorator's state is checked again and the
        // container switches if that state differs.
        onObjectChanged(mController);
    }

    // ObjectController.ObjectControllerListener

    @Override
    public void onObjectChanged(ObjectController controller) {
        // An unchanged state refreshes in place; a different state, or no configured state,
        // triggers an animated transition.
        if (mConfiguredState != null && mConfiguredState.equals(mDecorator.getState())) {
            configureView();
        } else {
            transitionToViewState(mDecorator.getState(), true);
        }
    }

    @Override
    public void onObjectReloaded(ObjectController controller) { }

    @Override
    public void onObjectDeleted(ObjectController controller) {
        // Clears the decorator's special and shows the expired container, whatever the decorator's
        // state would report.
        mDecorator.setModel(null);
        transitionToViewState(SpecialDecorator.State.EXPIRED, true);
    }

    @Override
    public void onObjectDidCancelLoad(ObjectController controller) { }
}
