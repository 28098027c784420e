/*
 * A form for reporting what is wrong with a place by ticking any of six checkboxes and adding free
 * text, submitted as an EditPlaceInfoJob through the MailFormActivity base. onCreate looks up the
 * Place by the intent id in the default Realm and registers with the Otto bus, and onDestroy
 * unregisters. The form counts as valid once at least one box is checked, and the job's completion
 * event arrives on the bus and is forwarded to onFormSubmitted.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.widget.CheckBox;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.EditPlaceInfoJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

public class PlaceEditInfoActivity extends MailFormActivity {
    public static final String INTENT_EXTRA_PLACE_ID = "com.solrolia.carabao.activities.PLACE_ID_ARG";

    @SuppressWarnings("unused")
    @InjectView(R.id.edit_place_info_closed) CheckBox closedCheckBox;
    @SuppressWarnings("unused")
    @InjectView(R.id.edit_place_info_address) CheckBox addressCheckBox;
    @SuppressWarnings("unused")
    @InjectView(R.id.edit_place_info_location) CheckBox locationCheckBox;
    @SuppressWarnings("unused")
    @InjectView(R.id.edit_place_info_phone) CheckBox phoneCheckBox;
    @SuppressWarnings("unused")
    @InjectView(R.id.edit_place_info_hours) CheckBox hoursCheckBox;
    @SuppressWarnings("unused")
    @InjectView(R.id.edit_place_info_duplicate) CheckBox duplicateCheckBox;

    private Place mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lookupPlace();

        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Edit Place Info");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void loadContentView() {
        // This layout must contain all six checkbox ids that the view injector requires.
        setContentView(R.layout.activity_edit_place_info);
    }

    private void lookupPlace() {
        // The id defaults to 0 when the extra is missing; mPlace is whatever findPlaceById returns
        // for that id.
        long placeId = getIntent().getLongExtra(INTENT_EXTRA_PLACE_ID, 0L);
        mPlace = ModelUtil.findPlaceById(DatabaseContext.getDefaultRealm(), placeId);
    }

    @Override
    protected boolean isFormValid() {
        List<CheckBox> checkBoxes = Arrays.asList(
                closedCheckBox,
                addressCheckBox,
                locationCheckBox,
                phoneCheckBox,
                hoursCheckBox,
                duplicateCheckBox
        );

        for(CheckBox checkBox : checkBoxes) {
            if(checkBox.isChecked()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected BaseJob buildFormSubmissionJob() {
        // Each flag is copied from its checkbox, and the free text from getContent() becomes the
        // additional info.
        EditPlaceInfoJob job = new EditPlaceInfoJob(mPlace);

        job.setClosed(closedCheckBox.isChecked());
        job.setAddress(addressCheckBox.isChecked());
        job.setLocation(locationCheckBox.isChecked());
        job.setPhone(phoneCheckBox.isChecked());
        job.setBusinessHours(hoursCheckBox.isChecked());
        job.setDuplicate(duplicateCheckBox.isChecked());
        job.setAdditionalInfo(getContent());

        return job;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCompletedEvent(EditPlaceInfoJob.CompletedEvent event) {
        onFormSubmitted(event.successful);
    }
}
