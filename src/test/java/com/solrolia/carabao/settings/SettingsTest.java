/*
 * Drives SettingsActivity and the screens it leads to (bug report, feedback, rating, terms page
 * and sign-out) against the test server, then reads back what the server stored through storeField
 * and inbox. Each test signs in first with signIn, which hands a Facebook LoginResult straight to
 * LoginActivity.onSuccess instead of running the SDK's login flow. Two tests change shared state,
 * AppRate's debug mode and the server's down flag, and reset it in finally so later tests see the
 * normal setting.
 */
package com.solrolia.carabao.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.ReportBugActivity;
import com.solrolia.carabao.activity.SettingsActivity;
import com.solrolia.carabao.activity.WebViewActivity;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.service.PushRegistrationIntentService;
import com.solrolia.carabao.util.DatabaseContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import hotchemi.android.rate.AppRate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    @Test
    public void aBugReportIsSentWithTheDeviceDetailsButNotWhenEmpty() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_report_bug).performClick();
        final ReportBugActivity report = next(settings, ReportBugActivity.class);
        ((EditText) report.findViewById(R.id.mail_form_content)).setText("   ");
        // A whitespace-only report is refused with an alert, and the screen stays open.
        shadowOf(report).clickMenuItem(R.id.menu_item_send);
        waitFor("the alert", () -> screenText(report).contains("Nothing to Send"));
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.mail_form_content)).setText("The map freezes when I zoom out.");
        shadowOf(report).clickMenuItem(R.id.menu_item_send);
        waitFor("the report to be sent", report::isFinishing);
        // Only one bug form reached the server, so the blank attempt sent nothing.
        List<Map<String, Object>> bugs = inbox("bug");
        assertEquals(1, bugs.size());
        assertEquals("The map freezes when I zoom out.", bugs.get(0).get("bug[content]"));
        // The app version is sent as the version name followed by the version code in parentheses.
        assertEquals("1.6.2-dirty (820)", bugs.get(0).get("bug[app_version]"));
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        final SettingsActivity settings = openSettings();
        final EditText field = (EditText) settings.findViewById(R.id.settings_feedback_content);
        field.setText("Please add dark mode.");
        settings.findViewById(R.id.settings_feedback_send).performClick();
        waitFor("the thanks", () -> screenText(settings).contains("We received your suggestion."));
        // The field is cleared once the suggestion is accepted.
        assertEquals("", field.getText().toString());
        assertEquals("Please add dark mode.", inbox("feedback").get(0).get("feedback[content]"));
    }

    @Test
    public void rateTheAppOpensThePlayStorePage() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registers the Play Store package so the rate intent can name it; the intent's package is
        // then checked against it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_rate_app).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solrolia.solrolia", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void theRateDialogOfMainActivityOpensTheStore() throws Exception {
        // Debug makes AppRate show its dialog whatever the install date and launch count.
        AppRate.with(RuntimeEnvironment.getApplication()).setDebug(true);
        // Debug mode is switched off again in finally, so it doesn't stay on for later tests.
        try {
            MainActivity main = launch(MainActivity.class, signIn());
            // Launching MainActivity shows the rate dialog, and getLatestAlertDialog returns the
            // most recent dialog shown.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs whatever the click posted before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The message argument prints the actual link if the check fails.
            assertTrue(intent.getDataString(), intent.getDataString().endsWith("?id=com.solrolia.carabao"));
        } finally {
            AppRate.with(RuntimeEnvironment.getApplication()).setDebug(false);
        }
    }

    @Test
    public void theProfileMenuOpensSettingsAndTheTermsPage() throws Exception {
        final MainActivity main = launch(MainActivity.class, signIn());
        // Robolectric's TabHost keeps no clickable indicators; selecting the tab is what a tap does.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("com.solrolia.carabao.tab.Profile");
        // The tab's fragment is added asynchronously, so the test waits for it before reading its
        // toolbar.
        waitFor("the profile", () -> main.getSupportFragmentManager().findFragmentByTag("com.solrolia.carabao.tab.Profile") != null);
        Toolbar toolbar = (Toolbar) main.getSupportFragmentManager().findFragmentByTag("com.solrolia.carabao.tab.Profile")
                .getView().findViewById(R.id.custom_action_bar);
        // Fires the Settings item directly on the fragment's own toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_settings, 0);
        SettingsActivity settings = next(main, SettingsActivity.class);

        settings.findViewById(R.id.settings_terms).performClick();
        WebViewActivity page = next(settings, WebViewActivity.class);
        assertEquals("Terms of Service", page.getTitle().toString());
        // WebViewActivity's WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://sampleapp.example/terms", shadowOf(web).getLastLoadedUrl());
        // The page loads with the same User-Agent the REST client sends.
        assertEquals(RestClient.getInstance().getBaseHeaders().get("User-Agent"), web.getSettings().getUserAgentString());
    }

    @Test
    public void signingOutDropsTheDeviceAndTheDataAndReturnsToLogin() throws Exception {
        signIn();
        // Signing in starts the push registration service; running its intent by hand registers
        // the device with the server.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(PushRegistrationIntentService.class, registration).create().handleIntent();
        assertEquals(1, devicesOf(1).size());
        final SettingsActivity settings = launch(SettingsActivity.class, null);

        settings.findViewById(R.id.settings_sign_out).performClick();
        // Sign-out finishes Settings and opens a fresh login screen; the device removal happens
        // afterwards, hence its own wait.
        waitFor("the login screen", settings::isFinishing);
        LoginActivity again = next(settings, LoginActivity.class);
        assertTrue(screenText(again).contains("Continue with Facebook"));
        waitFor("the device to be dropped", () -> devicesOf(1).isEmpty());
        // Stored users are deleted from the Realm database as well as the cached session.
        assertTrue(DatabaseContext.getDefaultRealm().where(User.class).findAll().isEmpty());
        assertFalse(new Session().isCached());
    }

    @Test
    public void anUnauthorizedAnswerSignsOut() throws Exception {
        signIn();
        // The server forgets the session token, as it does when it revokes one.
        ((Map<?, ?>) storeField("mTokens")).remove(Session.getActiveSession().getAuthenticationToken());
        final SettingsActivity settings = launch(SettingsActivity.class, null);
        ((EditText) settings.findViewById(R.id.settings_feedback_content)).setText("Hello?");
        // The server no longer knows the token, so this send comes back unauthorized and triggers
        // the same sign-out.
        settings.findViewById(R.id.settings_feedback_send).performClick();
        waitFor("the login screen", settings::isFinishing);
        next(settings, LoginActivity.class);
        assertFalse(new Session().isCached());
    }

    @Test
    public void anUnavailableServiceIsShown() throws Exception {
        signIn();
        final SettingsActivity settings = launch(SettingsActivity.class, null);
        ((EditText) settings.findViewById(R.id.settings_feedback_content)).setText("Hello?");
        // With the server set down, the send produces the maintenance alert; the flag is cleared
        // in finally so later tests reach a working server.
        sServer.setDown(true);
        try {
            settings.findViewById(R.id.settings_feedback_send).performClick();
            waitFor("the alert", () -> screenText(settings).contains("Carabao is down for maintenance."));
        } finally {
            sServer.setDown(false);
        }
    }

    // ------------------------------------------------------------------------------------- helpers

    /** Signs Ana in through the login screen; returns the intent of the MainActivity it starts. */
    private static Intent signIn() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");
        // The login result carries the SDK's application id and the three requested permissions,
        // all granted and none declined.
        login.onSuccess(new LoginResult(new AccessToken("fb-token-ana", FacebookSdk.getApplicationId(), "1001",
                permissions, null, null, null, null), new HashSet<>(permissions), Collections.<String>emptySet()));
        waitFor("the sign-in", login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        // Robolectric only records started activities, so the MainActivity intent is returned for
        // the caller to launch.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Settings as a signed-in user opens them (the Profile tab's menu, as theProfileMenuOpensSettingsAndTheTermsPage uses). */
    private static SettingsActivity openSettings() throws Exception {
        // The MainActivity intent is discarded; only the signed-in session matters for opening
        // Settings.
        signIn();
        return launch(SettingsActivity.class, null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> inbox(String kind) throws Exception {
        List<Map<String, Object>> forms = new ArrayList<>();
        // storeField reads the server store's mInbox, a list of submitted forms that each have a
        // "kind" entry; the unchecked cast relies on that shape.
        for (Map<String, Object> form : (List<Map<String, Object>>) storeField("mInbox")) {
            // Calling equals on kind keeps forms without a kind out, with no null check needed.
            if (kind.equals(form.get("kind"))) {
                forms.add(form);
            }
        }
        return forms;
    }
}
