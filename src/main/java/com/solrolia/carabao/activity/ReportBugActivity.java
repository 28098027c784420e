/*
 * Bug-report form built on MailFormActivity that sets its title, subtitle and hint. It accepts the
 * form only when the sanitized content is non-empty, and builds a ReportBugJob carrying the
 * content plus device, app version, OS version and network status. The job's completion event
 * arrives over the bus and is passed to onFormSubmitted with its success flag.
 */
package com.solrolia.carabao.activity;

import android.os.Build;
import android.os.Bundle;

import com.solrolia.carabao.R;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.ReportBugJob;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.Reachability;
import com.solrolia.carabao.util.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.Locale;

public class ReportBugActivity extends MailFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText(R.string.report_bug_title);
        subtitleView.setText(R.string.report_bug_subtitle);
        contentField.setHint(R.string.report_bug_content_hint);

        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView("Report Bug");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    // MailFormActivity

    @Override
    protected boolean isFormValid() {
        // Valid only when the sanitized content has at least one character.
        return StringUtils.sanitizedText(getContent()).length() > 0;
    }

    @Override
    protected BaseJob buildFormSubmissionJob() {
        ReportBugJob job = new ReportBugJob(getContent());
        // Locale.US keeps number formatting fixed; the device reads as manufacturer and model
        // joined by a space.
        job.setDevice(String.format(Locale.US, "%s %s", Build.MANUFACTURER, Build.MODEL));
        // Formats the app version as a name followed by the build number in parentheses.
        job.setAppVersion(String.format(Locale.US, "%s (%d)", "1.6.2-dirty", 820));
        job.setOsVersion(Build.VERSION.RELEASE);
        job.setNetworkStatus(Reachability.getNetworkStatus());
        return job;
    }

    // Events

    @Subscribe
    public void onCompletedEvent(ReportBugJob.CompletedEvent event) {
        onFormSubmitted(event.successful);
    }
}
