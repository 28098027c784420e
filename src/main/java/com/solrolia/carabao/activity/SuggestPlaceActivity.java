/*
 * Fills in the MailFormActivity form flow for suggesting a place. The class supplies the layout
 * through `loadContentView`, a validity rule and the job to submit. The `successful` flag from
 * that job's completion event is handed to `onFormSubmitted`. The name and address start from
 * intent extras. The activity listens on the bus from `onCreate` until `onDestroy`.
 */
package com.solrolia.carabao.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.SuggestPlaceJob;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * Form for suggesting a place that is missing. The name and address start from the search that
 * found nothing; the free text goes as additional info, and the device location goes along.
 */
public class SuggestPlaceActivity extends MailFormActivity {
    /**
     * These keys are read from the launching intent. The location extra is expected to hold a
     * `Location`.
     */
    public static final String INTENT_EXTRA_PLACE_NAME = "com.solrolia.carabao.activities.PLACE_NAME_ARG";
    public static final String INTENT_EXTRA_PLACE_ADDRESS = "com.solrolia.carabao.activities.PLACE_ADDRESS_ARG";
    public static final String INTENT_EXTRA_CURRENT_LOCATION = "com.solrolia.carabao.activities.CURRENT_LOCATION_ARG";

    @InjectView(R.id.suggest_place_name) EditText nameField;
    @InjectView(R.id.suggest_place_address) EditText addressField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `titleView`, `subtitleView` and `contentField` are inherited and used straight after
        // this call, so this call must come first.
        super.onCreate(savedInstanceState);

        titleView.setText(R.string.suggest_place_title);
        subtitleView.setText(R.string.suggest_place_subtitle);
        contentField.setHint(R.string.suggest_place_content_hint);
        // `getStringExtra` returns null when the extra is missing, and `setText(null)` leaves the
        // field empty.
        nameField.setText(getIntent().getStringExtra(INTENT_EXTRA_PLACE_NAME));
        addressField.setText(getIntent().getStringExtra(INTENT_EXTRA_PLACE_ADDRESS));

        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_suggest_place);
    }

    /**
     * Only the name is required.
     */
    @Override
    protected boolean isFormValid() {
        // An address or additional info that sanitizes to empty still passes; a name that
        // sanitizes to empty does not.
        return StringUtils.sanitizedText(nameField.getText().toString()).length() > 0;
    }

    @Override
    protected BaseJob buildFormSubmissionJob() {
        SuggestPlaceJob job = new SuggestPlaceJob();
        job.setPlaceName(StringUtils.sanitizedText(nameField.getText().toString()));
        job.setPlaceAddress(StringUtils.sanitizedText(addressField.getText().toString()));
        job.setAdditionalInfo(StringUtils.sanitizedText(getContent()));
        // Null if the launching intent carried no location; the job receives it as is.
        job.setCurrentLocation((Location) getIntent().getParcelableExtra(INTENT_EXTRA_CURRENT_LOCATION));
        return job;
    }

    @Subscribe
    public void onCompletedEvent(SuggestPlaceJob.CompletedEvent event) {
        // Passes only the success flag on to the shared form handling.
        onFormSubmitted(event.successful);
    }
}
