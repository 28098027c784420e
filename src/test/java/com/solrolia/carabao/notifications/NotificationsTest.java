/*
 * Exercises in-app notifications and GCM pushes. Sign-in goes through LoginActivity with a
 * hand-built Facebook login result, and the tests read the notification list and the unread count
 * on the action bar's bell. Push messages are delivered straight to PushListenerService.
 * Server-side notes are read from the test store's notes map through storeField and compared with
 * what the bell shows. Pushes are checked through the shadow NotificationManager: a notification's
 * content text identifies it, and its PendingIntent's saved intent shows which activity it opens.
 */
package com.solrolia.carabao.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.NotificationsActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.PlaceSpecialActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.service.PushListenerService;
import com.solrolia.carabao.service.PushRegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestCase {
    /**
     * The extra that marks an intent as opened from a push; aPushWithNoRouteOpensMainActivity
     * expects it set to true.
     */
    private static final String FROM_PUSH = "com.solrolia.carabao.util.INTENT_EXTRA_FROM_PUSH";

    @Test
    public void tappingANotificationOpensItsPlaceAndTheBellCountsTheRestUnread() throws Exception {
        // The bell's text must equal user 1's unread count, computed from the store rather than
        // fixed, both at sign-in and after a note is read.
        final MainActivity main = next(launchSignedIn("fb-token-ana").get(), MainActivity.class);
        final Button bell = (Button) main.findViewById(R.id.action_bar_notifications_button);
        waitFor("the unread count on the bell at sign-in", () -> String.valueOf(unreadOf(1)).equals(bell.getText().toString()));
        bell.performClick();
        final NotificationsActivity notifications = next(main, NotificationsActivity.class);
        waitFor("the notifications", () -> screenText(notifications).contains("Ben C. recommended Trattoria Nonna to you."));

        // The recommendation's row starts PlaceActivity for place 4. The note is then marked read
        // on the server, and the bell follows the recount for user 1.
        clickRow(notifications, "Ben C. recommended Trattoria Nonna to you.");
        Intent place = shadowOf(notifications).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(4L, place.getLongExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, 0));
        waitFor("the note read on the server", () -> Boolean.TRUE.equals(note("Ben C. recommended Trattoria Nonna to you.").get("read")));
        waitFor("the unread count on the bell", () -> String.valueOf(unreadOf(1)).equals(bell.getText().toString()));
    }

    @Test
    public void theDeviceRegistersAndAPushInTheBackgroundOpensTheReviewItLinks() throws Exception {
        ActivityController<LoginActivity> login = launchSignedIn("fb-token-ana");
        // Signing in starts PushRegistrationIntentService. Robolectric only records the start, so
        // the service is built and handleIntent run here. The server then holds one android device
        // for user 1, whose id the current user also stores.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(PushRegistrationIntentService.class, registration).create().handleIntent();
        Map<String, Object> device = devicesOf(1).get(0);
        assertEquals("android", device.get("platform"));
        assertEquals(device.get("id"), User.getCurrentUser().getDevice().getId());

        // Pausing and stopping the login leaves nothing in front, so the pushes below post
        // notifications.
        login.pause().stop();
        // Each push keeps its notification: the "review/1" one opens review id 1 and the
        // "review/3" one opens review 3's text.
        push("7", "review/1", "Ben C. liked your comment.");
        Intent opened = push("8", "review/3", "Ben C. commented on your review of Bean There.");
        assertEquals(ReviewActivity.class.getName(), opened.getComponent().getClassName());
        // Each push keeps its own notification, which opens its own review.
        assertEquals(2, shadowOf(notificationManager()).getAllNotifications().size());
        assertEquals(1L, opens("Ben C. liked your comment.").getLongExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, 0));
        final ReviewActivity review = launch(ReviewActivity.class, opened);
        waitFor("the review", () -> screenText(review).contains("My everyday coffee stop."));
    }

    @Test
    public void anAppLinkInANotificationOpensTheSpecialItNames() throws Exception {
        // A notification carrying an app link opens PlaceSpecialActivity for the special it names.
        final MainActivity main = next(launchSignedIn("fb-token-ana").get(), MainActivity.class);
        main.findViewById(R.id.action_bar_notifications_button).performClick();
        final NotificationsActivity notifications = next(main, NotificationsActivity.class);
        waitFor("the notifications", () -> screenText(notifications).contains("Free pastry with any latte at Bean There."));

        clickRow(notifications, "Free pastry with any latte at Bean There.");
        final PlaceSpecialActivity special = next(notifications, PlaceSpecialActivity.class);
        waitFor("the special", () -> screenText(special).contains("Get a pastry of your choice with any latte."));
    }

    @Test
    public void goingBackFromTheNotificationsMarksThemAllRead() throws Exception {
        final MainActivity main = next(launchSignedIn("fb-token-ben").get(), MainActivity.class);
        final Button bell = (Button) main.findViewById(R.id.action_bar_notifications_button);
        bell.performClick();
        final NotificationsActivity notifications = next(main, NotificationsActivity.class);
        // User 2 starts with one unread note, shown as "1" on the bell.
        waitFor("the unread count on the bell", () -> "1".equals(bell.getText().toString()));

        notifications.onBackPressed();
        // Going back marks every note read on the server, and the bell's text becomes empty rather
        // than "0".
        waitFor("all read on the server", () -> unreadOf(2) == 0);
        waitFor("no unread count on the bell", () -> bell.getText().length() == 0);
    }

    @Test
    public void aPushWithNoRouteOpensMainActivity() throws Exception {
        launchSignedIn("fb-token-ana").pause().stop();
        // A url with no route, "badges/9", falls back to MainActivity with the push extra set.
        Intent opened = push("7", "badges/9", "You earned a badge.");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(FROM_PUSH, false));
    }

    @Test
    public void aGuestsPushOpensMainActivityWhateverItLinks() throws Exception {
        // A guest session is made through the login screen's guest button. Even a review url then
        // opens MainActivity.
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_guest_button).performClick();
        waitFor("the guest session", () -> login.get().isFinishing());
        login.pause().stop();

        Intent opened = push("7", "review/3", "Ben C. commented on your review of Bean There.");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPushWhileTheAppIsInFrontPostsNoNotification() throws Exception {
        next(launchSignedIn("fb-token-ana").get(), MainActivity.class);
        // MainActivity is still in front, so the push posts no notification.
        Robolectric.setupService(PushListenerService.class).onMessageReceived("sender", message("7", "review/3", "Hello"));
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    // ------------------------------------------------------------------------------------- helpers

    /** Signs in with a Facebook token through the login screen; MainActivity is then the next activity. */
    private static ActivityController<LoginActivity> launchSignedIn(String facebookToken) throws Exception {
        // onSuccess is called directly with a LoginResult built from the token, so no Facebook
        // dialog runs. The user id is "1001", the granted permissions are the requested ones and
        // none are declined. The returned controller lets callers take the next activity or pause
        // and stop the login.
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");
        login.get().onSuccess(new LoginResult(new AccessToken(facebookToken, FacebookSdk.getApplicationId(), "1001",
                permissions, null, null, null, null), new HashSet<>(permissions), Collections.<String>emptySet()));
        waitFor("the sign-in", () -> login.get().isFinishing());
        return login;
    }

    /** A GCM message (string values, as GCM delivers them). */
    private static Bundle message(String id, String url, String text) {
        // Every value is a string, with the tag fixed to "test".
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("message", text);
        data.putString("url", url);
        data.putString("tag", "test");
        return data;
    }

    /** Delivers a push as GCM would and returns the intent of the notification it posts. */
    private static Intent push(String id, String url, String text) {
        // A new service is set up for each push. opens throws AssertionError when no posted
        // notification shows the text, for example when the push posted nothing.
        Robolectric.setupService(PushListenerService.class).onMessageReceived("sender", message(id, url, text));
        return opens(text);
    }

    /** The intent that the posted notification showing this text opens. */
    private static Intent opens(String text) {
        // Takes the first posted notification whose content text equals text exactly, and returns
        // the intent saved in its PendingIntent.
        for (Notification posted : shadowOf(notificationManager()).getAllNotifications()) {
            if (text.equals(shadowOf(posted).getContentText().toString())) {
                return shadowOf(posted.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("No notification shows " + text);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void clickRow(Activity activity, String text) {
        // Only rows attached to the list are searched, and a row matches when its collected text
        // contains text. No idle follows the click, so callers wait with next or waitFor.
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    private static String text(View view) {
        // Collects text depth-first, adding each TextView's text plus a newline; buttons and edit
        // fields are TextViews, so they count too. A row with labels "A" then "B" gives "A\nB\n".
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> note(String content) throws Exception {
        // Returns the first note whose content equals the text exactly, and fails with
        // AssertionError when none does.
        for (Map<String, Object> note : ((Map<Long, Map<String, Object>>) storeField("mNotes")).values()) {
            if (content.equals(note.get("content"))) {
                return note;
            }
        }
        throw new AssertionError("No notification " + content);
    }

    @SuppressWarnings("unchecked")
    private static int unreadOf(long userId) throws Exception {
        int unread = 0;
        for (Map<String, Object> note : ((Map<Long, Map<String, Object>>) storeField("mNotes")).values()) {
            // user_id is compared as a Long, so ids stored as another number type never match.
            // read is unboxed, so each note must have it.
            if (Long.valueOf(userId).equals(note.get("user_id")) && !(Boolean) note.get("read")) {
                unread++;
            }
        }
        return unread;
    }
}
