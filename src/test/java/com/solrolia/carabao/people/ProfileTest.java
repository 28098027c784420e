/*
 * Exercises the signed-in user's own profile under Robolectric. Each test signs in through
 * openProfile, drives the Profile tab or the Settings → edit-personal-info screen with taps and
 * menu clicks, then polls with waitFor or waitForText until the screen reaches the expected state.
 * What the server saved is checked by reading the profile straight over HTTP with ben(), bypassing
 * the app's own display. Avatar tests feed a picked image back through the chooser result that
 * pickPhoto captures. Twitter tests install an active TwitterSession before tapping the link
 * control.
 */
package com.solrolia.carabao.people;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.EditPersonalInfoActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.SettingsActivity;
import com.solrolia.carabao.model.User;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Your own profile, your avatar, and your personal info and Twitter link. */
public class ProfileTest extends PeopleTestCase {

    /**
     * ARGB text color the editor gives a field it rejects; tests compare it with
     * getCurrentTextColor after a failed save and expect it gone once valid text is restored.
     */
    private static final int MARKED = 0xFFD32F2F;

    @Test
    public void profileTabShowsYourDetailsStatsAndRecentActivity() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        waitForText(main, "reviewed Bean There");
        String screen = screenText(main);
        // screenText reads the header in layout order, so one contiguous substring checks labels
        // and stat values together, e.g. 2 reviews, 1 badge, 3 followers and 2 sources, each value
        // on the line before its label.
        assertTrue(screen, screen.contains("Ambassador\nEating my way around Manila.\nana.eats\nana.example.com\n"
                + "2\nReviews\n1\nBadges\n3\nFollowers\n2\nSources\nMost Recent Activity\n"));
        assertTrue(screen, screen.contains("earned the First Bite badge"));
        // The list's header row opens nothing.
        tapRow(main, "Most Recent Activity");
        assertNull(shadowOf(main).peekNextStartedActivity());

        tapRow(main, "reviewed Bean There");
        // waitForNext only waits for the start intent; the review text is then polled on the
        // started ReviewActivity, since its content may still be loading.
        waitForText(waitForNext(main, ReviewActivity.class), "My everyday coffee stop.");
    }

    @Test
    public void aChosenPhotoIsUploadedAsASquareAvatar() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        // A 300x200 image written into the app's cache directory gives a readable file Uri whose
        // shorter side is 200.
        File photo = new File(main.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        pickPhoto(main, Uri.fromFile(photo));
        // Poll until the current user's large avatar URL points at an upload path, which shows the
        // new image was accepted and the user refreshed.
        waitFor("the new avatar", () -> User.getCurrentUser().getAvatar().getLargeUrl().contains("/images/upload-"));
        try (InputStream in = new URL(User.getCurrentUser().getAvatar().getLargeUrl()).openStream()) {
            BufferedImage avatar = ImageIO.read(in);
            // A 300x200 source comes back 200x200, so the uploaded avatar is a square matching the
            // source's shorter side.
            assertEquals(200, avatar.getWidth());
            assertEquals(200, avatar.getHeight());
        }
    }

    @Test
    public void aPhotoThatCannotBeReadShowsAnAlertAndKeepsTheAvatar() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        // Remember the avatar URL before the failed pick so it can be compared unchanged
        // afterwards.
        String avatar = User.getCurrentUser().getAvatar().getLargeUrl();

        // gone.jpg is never written, so opening this Uri fails and the app must show its photo
        // error.
        pickPhoto(main, Uri.fromFile(new File(main.getCacheDir(), "gone.jpg")));
        waitForText(main, "Photo Error");
        assertTrue(screenText(main).contains("The photo could not be loaded."));
        assertEquals(avatar, User.getCurrentUser().getAvatar().getLargeUrl());
    }

    @Test
    public void editedPersonalInfoIsSavedAndShownOnTheProfile() throws Exception {
        MainActivity main = openProfile("fb-token-ben", "Ben C.");
        EditPersonalInfoActivity edit = editPersonalInfo(main);
        // field() reaches the EditText inside a labelled row, while the about box is cast directly
        // because its id belongs to the EditText itself.
        field(edit, R.id.edit_field_website).setText("ben.example.org/ramen");
        ((EditText) edit.findViewById(R.id.edit_field_about)).setText("Noodles,\nmostly.");
        // Save is a menu item; the editor finishes with RESULT_OK only once the save has gone
        // through.
        shadowOf(edit).clickMenuItem(R.id.menu_item_save);

        waitFor("the saved info", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The newline typed into the about text shows as a space on the profile.
        waitForText(main, "Noodles, mostly.");
        assertTrue(screenText(main).contains("ben.example.org/ramen"));
        assertEquals("http://ben.example.org/ramen", ben().get("url"));

        // An address that is no plain link is shown as saved.
        EditPersonalInfoActivity second = editPersonalInfo(main);
        // A second fragment marker makes this no plain link, yet it must still be saved and shown
        // verbatim.
        field(second, R.id.edit_field_website).setText("ben.example.org/#menu#top");
        shadowOf(second).clickMenuItem(R.id.menu_item_save);
        waitForText(main, "ben.example.org/#menu#top");
    }

    @Test
    public void badFieldsAreMarkedAndNothingIsSent() throws Exception {
        EditPersonalInfoActivity edit = editPersonalInfo(openProfile("fb-token-ben", "Ben C."));
        int[] fields = {R.id.edit_field_first_name, R.id.edit_field_last_name, R.id.edit_field_email,
                R.id.edit_field_website, R.id.edit_field_instagram};
        // Parallel arrays: each bad value is tried alone in its field and must raise the matching
        // alert, e.g. index 2 puts "ben@" in the email field and expects "Invalid Email".
        String[] values = {"A", "Bob2", "ben@", "ftp://ben.example.org", "a-b"};
        String[] alerts = {"Invalid First Name", "Invalid Last Name", "Invalid Email", "Invalid Website",
                "Invalid Instagram Name"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = field(edit, fields[i]);
            // Keep the valid value so it can be put back before the next field is tried, leaving
            // only one bad field on each save.
            String good = field.getText().toString();
            field.setText(values[i]);
            shadowOf(edit).clickMenuItem(R.id.menu_item_save);
            waitForText(edit, alerts[i]);
            assertEquals(values[i], MARKED, field.getCurrentTextColor());
            field.setText(good);
            // The mark clears as soon as valid text is set, without another save.
            assertFalse(values[i], field.getCurrentTextColor() == MARKED);
        }
        // No save succeeded, so the editor stays open and the server still holds the original
        // first name and email.
        assertFalse(edit.isFinishing());
        assertEquals("Ben", ben().get("first_name"));
        assertEquals("ben@example.com", ben().get("email"));
    }

    @Test
    public void anEmailTheServerFindsTakenIsMarked() throws Exception {
        EditPersonalInfoActivity edit = editPersonalInfo(openProfile("fb-token-ben", "Ben C."));
        EditText email = field(edit, R.id.edit_field_email);
        // An address that passes the local checks but belongs to another account on the server.
        email.setText("ana@example.com");
        shadowOf(edit).clickMenuItem(R.id.menu_item_save);

        waitForText(edit, "Email Taken");
        assertEquals(MARKED, email.getCurrentTextColor());
        assertFalse(edit.isFinishing());
        assertEquals("ben@example.com", ben().get("email"));
    }

    @Test
    public void twitterIsLinkedAndUnlinked() throws Exception {
        EditPersonalInfoActivity edit = editPersonalInfo(openProfile("fb-token-ben", "Ben C."));
        // The link tap uses this session; its user id 8008 and screen name are what the assertions
        // below expect.
        Twitter.getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("8008-key", "secret"), 8008, "bencruz"));
        TextView link = (TextView) edit.findViewById(R.id.edit_field_twitter_link);
        assertEquals("Link Twitter", link.getText().toString());

        // First tap links: the button flips to Unlink, the handle fills in and the server records
        // the id.
        tap(link);
        waitForText(edit, "Unlink Twitter");
        assertEquals("bencruz", ((TextView) edit.findViewById(R.id.edit_field_twitter)).getText().toString());
        // json-simple parses integers as Long, hence the long literal.
        assertEquals(8008L, ben().get("twitter_id"));

        // Second tap unlinks: the handle field empties and the server's twitter_id returns to 0.
        tap(link);
        waitForText(edit, "Link Twitter");
        assertEquals("", ((TextView) edit.findViewById(R.id.edit_field_twitter)).getText().toString());
        assertEquals(0L, ben().get("twitter_id"));
    }

    @Test
    public void aTwitterAccountLinkedToSomeoneElseIsRefused() throws Exception {
        EditPersonalInfoActivity edit = editPersonalInfo(openProfile("fb-token-ben", "Ben C."));
        // Eli's Twitter account (id 5005).
        Twitter.getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("5005-key", "secret"), 5005, "elitan"));
        // The server refuses a Twitter id already tied to another user.
        tap(edit.findViewById(R.id.edit_field_twitter_link));

        waitForText(edit, "Twitter Account Taken");
        assertTrue(screenText(edit).contains("Link Twitter"));
        assertEquals("", ((TextView) edit.findViewById(R.id.edit_field_twitter)).getText().toString());
        // A refused link also ends the active Twitter session and leaves the current user's
        // twitter id at 0.
        assertNull(Twitter.getSessionManager().getActiveSession());
        assertEquals(0L, User.getCurrentUser().getTwitterId());
    }

    /** Taps the avatar and returns the given picture from the chooser it opens. */
    private static void pickPhoto(MainActivity main, Uri picture) {
        tap(main.findViewById(R.id.user_profile_avatar));
        // Taking the started-for-result intent removes it from the shadow's queue; it must be a
        // chooser.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Deliver the picture Uri as the chooser's result, as a gallery pick would, which sets off
        // the app's load and upload.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Profile menu → Settings → Edit personal info. */
    private static EditPersonalInfoActivity editPersonalInfo(MainActivity main) throws Exception {
        ((Toolbar) main.findViewById(R.id.custom_action_bar)).getMenu().performIdentifierAction(R.id.menu_item_settings, 0);
        SettingsActivity settings = waitForNext(main, SettingsActivity.class);
        tap(settings.findViewById(R.id.settings_edit_personal_info));
        return waitForNext(settings, EditPersonalInfoActivity.class);
    }

    private static EditText field(Activity activity, int id) {
        // Child index 1 of each form row holds the EditText, so a change to the row layout breaks
        // this lookup.
        return (EditText) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
    }

    /** Ben as the API stand-in holds him. */
    private static JSONObject ben() throws Exception {
        // Reads the profile directly over HTTP, so assertions see what the server saved rather
        // than what the app displays.
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.url() + "/profile").openConnection();
        // Basic auth with the account token as user name and a fixed password part.
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("token-ben:X".getBytes(StandardCharsets.UTF_8)));
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The parsed object maps field names to json-simple values, with integers as Long, so
            // callers compare against long literals.
            return (JSONObject) JSONValue.parse(reader);
        }
    }
}
