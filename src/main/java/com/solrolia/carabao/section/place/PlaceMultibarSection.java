/*
 * A sticky bar of five place actions: review, call, add to list, menu and info. It is hidden until
 * the place is loaded. configureView enables each button from the matching PlaceDecorator
 * capability and switches the lists button between its added and add states. Review and
 * add-to-list go through GuestManager.protectAction, while menu and info start their screens
 * directly. Call starts only when some app can handle dialing.
 */
package com.solrolia.carabao.section.place;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.AddPlaceToListActivity;
import com.solrolia.carabao.activity.PlaceInfoActivity;
import com.solrolia.carabao.activity.PlaceMenuActivity;
import com.solrolia.carabao.activity.ReviewPlaceActivity;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.section.core.StickySection;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.ViewUtil;

public class PlaceMultibarSection extends StickySection {

    private final PlaceDecorator mDecorator;
    private final GuestManager mGuestManager;

    @InjectView(R.id.place_action_review_button) TextView reviewButton;
    @InjectView(R.id.place_action_call_button) TextView callButton;
    @InjectView(R.id.place_action_lists_button) TextView listsButton;
    @InjectView(R.id.place_action_menu_button) TextView menuButton;
    @InjectView(R.id.place_action_info_button) TextView infoButton;

    public PlaceMultibarSection(Context context, PlaceDecorator decorator, GuestManager guestManager) {
        // The sticky height is 60 dp converted to pixels, truncated by the int cast.
        super(context, R.layout.view_place_multibar, (int) ViewUtil.convertDpToPixel(60));
        mDecorator = decorator;
        mGuestManager = guestManager;
    }

    @Override
    public boolean isHidden() {
        // The decorator must be non-null, since it is read here without a check.
        return mDecorator.needsLoading();
    }

    @Override
    public void configureView() {
        // Disabled views don't deliver clicks, so each handler below runs only when its check
        // passed at the last configureView.
        reviewButton.setEnabled(mDecorator.canReview());
        callButton.setEnabled(mDecorator.canCall());
        listsButton.setEnabled(mDecorator.canAddToList());
        menuButton.setEnabled(mDecorator.canViewMenu());
        infoButton.setEnabled(mDecorator.canViewInfo());

        // Each state sets selected and text together, so rerunning configureView after the place's
        // list state changes flips both.
        if (mDecorator.isAddedToList()) {
            configureAddedButtonState();
        } else {
            configureAddButtonState();
        }
    }

    private void configureAddedButtonState() {
        listsButton.setSelected(true);
        listsButton.setText(R.string.place_lists_added);
    }

    private void configureAddButtonState() {
        listsButton.setSelected(false);
        listsButton.setText(R.string.place_lists_add);
    }

    @OnClick(R.id.place_action_review_button)
    public void onReviewButtonClicked(Button button) {
        Analytics.trackEvent("User tapped review from Place Profile");
        Intent intent = new Intent(mContext, ReviewPlaceActivity.class);
        // Uses the same extra key as the other place screens, with the id taken from the
        // decorator's model.
        intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", mDecorator.getModel().getId());
        // Uses the same guest label as EmptyPlaceReviewsSection's review button.
        mGuestManager.protectAction("Review (Place Profile)", intent);
    }

    @OnClick(R.id.place_action_call_button)
    public void onCallButtonClicked(Button button) {
        Analytics.trackEvent("User tapped call from Place Profile");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in, and it needs no call permission.
        intent.setData(mDecorator.getPhoneUri());
        // resolveActivity returns null when no installed app handles dialing. The tap then does
        // nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }

    @OnClick(R.id.place_action_lists_button)
    public void onListsButtonClicked(Button button) {
        // No analytics event is sent here, unlike the other four handlers.
        Intent intent = new Intent(mContext, AddPlaceToListActivity.class);
        intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", mDecorator.getModel().getId());
        mGuestManager.protectAction("Add to List", intent);
    }

    @OnClick(R.id.place_action_menu_button)
    public void onMenuButtonClicked(Button button) {
        Analytics.trackEvent("User tapped menu from Place Profile");
        Intent intent = new Intent(mContext, PlaceMenuActivity.class);
        intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", mDecorator.getModel().getId());
        // Starts directly, with no guest check.
        mContext.startActivity(intent);
    }

    @OnClick(R.id.place_action_info_button)
    public void onInfoButtonClicked(Button button) {
        Analytics.trackEvent("User tapped map/info from Place Profile");
        Intent intent = new Intent(mContext, PlaceInfoActivity.class);
        intent.putExtra("com.solrolia.carabao.activities.PLACE_ID_ARG", mDecorator.getModel().getId());
        mContext.startActivity(intent);
    }
}
