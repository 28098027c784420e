/*
 * Settings screen whose rows open other screens or web pages, start background jobs, toggle a
 * stored mock-location flag, or link and unlink Twitter. The views are bound in `onCreate`, where
 * the activity also registers on the event bus. It unregisters in `onDestroy`, so job completion
 * events reach it for as long as it exists. The Twitter button is disabled while a link or unlink
 * request runs. `configureTwitterButton` relabels it from the current user and enables it again,
 * on every resume and on either controller callback. Results from other activities are forwarded
 * to the social controller.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.SocialAccountController;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.SendFeedbackJob;
import com.solrolia.carabao.job.SignOutJob;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.LocationProvider;
import com.solrolia.carabao.util.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * A plain list of settings rows: edit personal info, link or unlink Twitter, report a bug, send
 * feedback, rate the app, terms and privacy pages, mock locations, and sign out.
 */
public class SettingsActivity extends BaseActivity {
    private static final String TERMS_URL = "https://sampleapp.example/terms";
    private static final String PRIVACY_URL = "https://sampleapp.example/privacy";

    /**
     * These fields are not private because the generated injector assigns them directly.
     */
    @InjectView(R.id.settings_twitter) Button twitterButton;
    @InjectView(R.id.settings_feedback_content) EditText feedbackField;
    @InjectView(R.id.settings_feedback_send) Button feedbackSendButton;
    @InjectView(R.id.settings_mock_locations) CheckBox mockLocationsBox;
    @InjectView(R.id.settings_sign_out) Button signOutButton;

    /**
     * Created in `onCreate`; shared by `onTwitterClick` and the forwarding in `onActivityResult`.
     */
    private SocialAccountController mSocialController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow `setContentView`, because the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_settings);
        setupActionBarAsTitle(true);

        mSocialController = new SocialAccountController(this);
        // The box starts from the stored setting, and `onMockLocationsClick` writes changes back.
        mockLocationsBox.setChecked(LocationProvider.getMockLocationsEnabled());
        // Registered once here and unregistered in `onDestroy`, so feedback and sign-out events
        // are still delivered while the screen is paused.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Personal info may have linked or unlinked Twitter meanwhile.
        configureTwitterButton();
        Analytics.trackScreenView("Settings");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social controller gets every result, so any result it needs for a Twitter request
        // arrives through here.
        mSocialController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All three conditions must hold. For example, a user with username "x" but Twitter id 0
     * counts as unlinked, so the button offers to link.
     */
    private boolean isTwitterLinked() {
        User user = User.getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getTwitterUsername()) && user.getTwitterId() != 0;
    }

    private void configureTwitterButton() {
        twitterButton.setText(isTwitterLinked() ? R.string.edit_personal_info_twitter_unlink
                : R.string.edit_personal_info_twitter_link);
        // Re-enables the button that `onTwitterClick` disabled.
        twitterButton.setEnabled(true);
    }

    /**
     * Success and failure do the same thing. The label is recomputed from the current user, so
     * after a failure it stays as it was.
     */
    private final SocialAccountController.TwitterPermissionsCallback mTwitterCallback =
            new SocialAccountController.TwitterPermissionsCallback() {
                @Override
                public void onSuccess() {
                    configureTwitterButton();
                }

                @Override
                public void onFailure() {
                    configureTwitterButton();
                }
            };

    @OnClick(R.id.settings_edit_personal_info)
    public void onEditPersonalInfoClick() {
        startActivity(new Intent(this, EditPersonalInfoActivity.class));
    }

    @OnClick(R.id.settings_twitter)
    public void onTwitterClick() {
        // Stays disabled until a callback runs, which blocks a second concurrent request.
        twitterButton.setEnabled(false);
        if (isTwitterLinked()) {
            mSocialController.revokeTwitterPermissions(mTwitterCallback);
        } else {
            mSocialController.requestTwitterPermissions(true, mTwitterCallback);
        }
    }

    @OnClick(R.id.settings_report_bug)
    public void onReportBugClick() {
        startActivity(new Intent(this, ReportBugActivity.class));
    }

    @OnClick(R.id.settings_feedback_send)
    public void onSendFeedbackClick() {
        // If the text is empty after sanitizing, nothing is sent and the button stays enabled.
        String content = StringUtils.sanitizedText(feedbackField.getText().toString());
        if (content.length() > 0) {
            // Re-enabled only in `onFeedbackCompleted`.
            feedbackSendButton.setEnabled(false);
            JobProvider.getInstance().addJob(new SendFeedbackJob(content));
        }
    }

    @OnClick(R.id.settings_rate_app)
    public void onRateAppClick() {
        IntentHelpers.startRateAppActivity(this);
    }

    @OnClick(R.id.settings_terms)
    public void onTermsClick() {
        IntentHelpers.startWebViewActivity(this, R.string.settings_terms, TERMS_URL);
    }

    @OnClick(R.id.settings_privacy)
    public void onPrivacyClick() {
        IntentHelpers.startWebViewActivity(this, R.string.settings_privacy, PRIVACY_URL);
    }

    @OnClick(R.id.settings_mock_locations)
    public void onMockLocationsClick() {
        // A `CheckBox` toggles itself before its click listener runs, so `isChecked` already holds
        // the new state.
        LocationProvider.setMockLocationsEnabled(mockLocationsBox.isChecked());
    }

    @OnClick(R.id.settings_sign_out)
    public void onSignOutClick() {
        // Nothing in this class enables the button again. The session-closed event replaces the
        // screen instead.
        signOutButton.setEnabled(false);
        JobProvider.getInstance().addJob(new SignOutJob());
    }

    // Events

    @Subscribe
    public void onFeedbackCompleted(SendFeedbackJob.CompletedEvent event) {
        // The button is re-enabled on either outcome, but the text is cleared only on success, so
        // a failed message can be sent again.
        feedbackSendButton.setEnabled(true);
        if (event.successful) {
            feedbackField.setText(null);
            AlertManager.getInstance().showSuccess(this, R.string.send_feedback_success_title,
                    R.string.send_feedback_success_message);
        } else {
            AlertManager.getInstance().showAlert(this, R.string.generic_error_title, R.string.generic_error_message);
        }
    }

    /**
     * SignOutJob closes the session, which posts this; the login screen then starts a new task.
     */
    @Subscribe
    public void onSessionClosed(Session.SessionClosedEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        // `CLEAR_TASK` together with `NEW_TASK` drops the current task, so Back cannot return to
        // the signed-out settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
