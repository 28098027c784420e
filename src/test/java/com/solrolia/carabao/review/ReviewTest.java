/*
 * Robolectric tests of the review screen, run against the test server. openReview launches
 * ReviewActivity with a review id and waits until the text is shown, the refresh spinner has
 * stopped and the like button exists. Tests then click, type into the comment composer and use its
 * menu. They check the screen and also the server's copy, read through serverGet with a second
 * user's token. Connectivity is switched by changing the shadow NetworkInfo's state. Background
 * work counts as settled when JobProvider's job manager reports zero jobs. The share tests
 * register fake share targets and pick the first entry of the chooser.
 */
package com.solrolia.carabao.review;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.UsersListActivity;
import com.solrolia.carabao.activity.ViewPhotoActivity;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.ActivityChooserView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs on a tall screen, so a whole review with its comments is laid out at once. */
@Config(qualifiers = "h1600dp")
public class ReviewTest extends AppTestCase {

    @Test
    public void openingAReviewShowsItsPlaceTextAndComments() throws Exception {
        signIn("fb-token-ana");
        // The second argument is text that must be on screen before the review counts as loaded.
        // Here it is the start of the review's content.
        final ReviewActivity review = openReview(1, "Best kare-kare");

        String screen = screenText(review);
        assertTrue(screen.contains("Lola's Kitchen"));
        assertTrue(screen.contains("Best kare-kare in Makati. Went with Carla!"));
        assertTrue(screen.contains("Agree, Ben! The bagoong is perfect."));
    }

    @Test
    public void aReviewGoneFromTheServerSaysSo() throws Exception {
        signIn("fb-token-ana");
        // No review with this id exists on the test server, so the screen must report the review
        // as deleted instead of showing content.
        final ReviewActivity review = launch(ReviewActivity.class,
                new Intent().putExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, 999L));

        waitFor("the alert", () -> screenText(review).contains(review.getString(R.string.review_deleted)));
    }

    @Test
    public void likingAndUnlikingAReviewReachesTheServer() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(5, "Great cocktails");

        // click idles the main looper, so the optimistic label and count change can be checked at
        // once.
        click(review, R.id.review_social_like_unlike);
        waitFor("the like", () -> screenText(review).contains("Unlike"));
        assertTrue(screenText(review).contains("1 like"));
        // The likers list is read with another user's token, which shows the like reached the
        // server and was not just kept on the device.
        waitFor("the server", () -> serverGet("/reviews/5/likes", "token-ben").contains("Ana"));

        click(review, R.id.review_social_like_unlike);
        waitFor("the unlike", () -> !screenText(review).contains("Unlike"));
        waitFor("the server", () -> !serverGet("/reviews/5/likes", "token-ben").contains("Ana"));

        // Liked again, then unliked elsewhere: the server turns this unlike down, and the count
        // stays at none.
        click(review, R.id.review_social_like_unlike);
        // Waiting for the job count to reach zero ensures the like request has finished before the
        // server state is changed behind the app's back.
        waitFor("the like's answer", () -> screenText(review).contains("Unlike") && jobsDone());
        // Removes the like directly on the server, so the app's next unlike is refused.
        status("DELETE", "token-ana", "/reviews/5/unlike");
        click(review, R.id.review_social_like_unlike);
        waitFor("the unlike's answer", () -> !screenText(review).contains("Unlike") && jobsDone());
        // Extra idle so that handling of the refused unlike, and any redraw, finishes before the
        // count is read.
        idle();
        // The refusal does not restore the like: the count shows zero likes, matching the server.
        assertTrue(screenText(review), screenText(review).contains("0 likes"));
    }

    @Test
    public void aLikeThatCannotBeSentIsUndone() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(4, "Decent pasta");

        // Offline, the like request cannot go out, and the network error alert is the cue to check
        // the rollback.
        setOnline(review, false);
        try {
            click(review, R.id.review_social_like_unlike);
            waitFor("the alert", () -> screenText(review).contains(review.getString(R.string.network_error)));
        } finally {
            // Restored in finally so a failed wait does not leave the shadow network disconnected.
            setOnline(review, true);
        }
        // Both the label and the count must be back to their unliked state.
        assertFalse(screenText(review).contains("Unlike"));
        assertFalse(screenText(review).contains("1 like"));
    }

    @Test
    public void commentingWithAMentionPostsItWithTheMention() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(4, "Decent pasta");

        EditText field = startComment(review);
        // Typing "@" followed by letters makes the mention list appear with matching people.
        type(field, "Ask @Ca");
        waitFor("the people to mention", () -> mentionList(review) != null && mentionList(review).getCount() > 0);
        ListView people = mentionList(review);
        // Picking the first person replaces "@Ca" with the person's name and a trailing space, so
        // the next typed words continue after it.
        people.performItemClick(people.getChildAt(0), 0, 0);
        type(field, "about it");
        shadowOf(review).clickMenuItem(R.id.menu_item_post);

        waitFor("the comment", () -> screenText(review).contains("Ask Carla R about it"));
        waitFor("the server", () -> serverGet("/reviews/4", "token-ben").contains("Ask Carla R about it"));
        JSONObject comment = null;
        // The loop keeps the last element, which is the newest comment as the server orders
        // comments.
        for (Object each : (JSONArray) ((JSONObject) JSONValue.parse(serverGet("/reviews/4", "token-ben"))).get("comments")) {
            comment = (JSONObject) each;
        }
        assertEquals("Ask Carla R about it", comment.get("content"));
        JSONObject mention = (JSONObject) ((JSONArray) comment.get("mentions")).get(0);
        assertEquals(3L, mention.get("user_id"));
        // The mention starts at offset 4, the length of "Ask ", which precedes the inserted name.
        assertEquals(4L, mention.get("start"));
    }

    @Test
    public void blankLinesBetweenParagraphsOfACommentAreCutToOne() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(4, "Decent pasta");

        // Three newlines between paragraphs are sent, and one blank line, i.e. two newlines, must
        // remain.
        type(startComment(review), "Great\n\n\nramen\n\n\nhere");
        shadowOf(review).clickMenuItem(R.id.menu_item_post);
        waitFor("the server", () -> serverGet("/reviews/4", "token-ben").contains("here"));
        // The server's JSON escapes newlines as backslash-n, hence the doubled backslashes in the
        // Java literal.
        assertTrue(serverGet("/reviews/4", "token-ben").contains("Great\\n\\nramen\\n\\nhere"));
    }

    @Test
    public void anEmptyCommentIsNotPosted() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(6, "Lola's Kitchen");

        EditText field = startComment(review);
        type(field, "   ");
        shadowOf(review).clickMenuItem(R.id.menu_item_post);

        // Not accepted: the composer stays open with the text.
        assertEquals(review.getString(R.string.title_activity_write_comment), review.getTitle().toString());
        // The whitespace is kept as typed, not trimmed or cleared.
        assertEquals("   ", field.getText().toString());
    }

    @Test
    public void aCommentThatFailedOfflineIsSentOnRetry() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(5, "Great cocktails");

        setOnline(review, false);
        try {
            type(startComment(review), "Which cocktail?");
            shadowOf(review).clickMenuItem(R.id.menu_item_post);
            // The retry button appears only after the offline post has failed.
            waitFor("the retry button", () -> visible(review, R.id.review_comment_retry_button));
        } finally {
            setOnline(review, true);
        }
        click(review, R.id.review_comment_retry_button);

        // All three conditions must hold: the comment is shown, and neither the retry button nor
        // the progress bar is visible.
        waitFor("the upload", () -> screenText(review).contains("Which cocktail?")
                && !visible(review, R.id.review_comment_retry_button) && !visible(review, R.id.review_comment_progress_bar));
        assertTrue(serverGet("/reviews/5", "token-ben").contains("Which cocktail?"));
    }

    @Test
    public void deletingOwnCommentRemovesItHereAndOnTheServer() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(7, "Worth the wait");

        type(startComment(review), "Go before noon.");
        shadowOf(review).clickMenuItem(R.id.menu_item_post);
        waitFor("the comment", () -> serverGet("/reviews/7", "token-ben").contains("Go before noon.")
                && !visible(review, R.id.review_comment_progress_bar));

        review.findViewById(R.id.review_comment_content).performLongClick();
        // Item 0 of the long-press dialog is the delete action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        waitFor("the removal", () -> !screenText(review).contains("Go before noon."));
        waitFor("the server", () -> !serverGet("/reviews/7", "token-ben").contains("Go before noon."));

        // A comment whose delete window has passed by the server's clock, not yet by the phone's.
        type(startComment(review), "Try the brunch.");
        shadowOf(review).clickMenuItem(R.id.menu_item_post);
        waitFor("the second comment", () -> serverGet("/reviews/7", "token-ben").contains("Try the brunch.")
                && !visible(review, R.id.review_comment_progress_bar));
        // The server's in-memory comment store is a map of maps. Setting "created" to 15 minutes
        // ago for every comment of review 7 puts them past the delete window.
        for (Object comment : ((Map<?, ?>) storeField("mComments")).values()) {
            if (((Map<?, ?>) comment).get("review_id").equals(7L)) {
                ((Map<String, Object>) comment).put("created", System.currentTimeMillis() - Duration.ofMinutes(15).toMillis());
            }
        }
        // The removal is awaited inside the block, so the optimistic removal on screen is observed
        // while this test still holds the store's monitor.
        synchronized (store()) {
            review.findViewById(R.id.review_comment_content).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor("the removal", () -> !screenText(review).contains("Try the brunch."));
        }
        // The server refuses, and the comment comes back, no longer deletable.
        waitFor("the comment back", () -> JobProvider.getInstance().getJobManager().count() == 0
                && screenText(review).contains("Try the brunch."));
        // performLongClick returns false when no long-click handler consumed the press, i.e. no
        // delete dialog was offered.
        assertFalse(review.findViewById(R.id.review_comment_content).performLongClick());
    }

    @Test
    public void aCommentPastItsDeleteWindowOffersNoDelete() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(1, "Agree, Ben!");

        // Ana's own comment, posted days ago.
        assertFalse(review.findViewById(R.id.review_comment_content).performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingTheLikesShowsWhoLikedTheReview() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(3, "My everyday coffee stop.");

        click(review, R.id.review_social_likes_textview);
        // A click on the likes count opens the list of users who liked the review.
        final UsersListActivity likers = next(review, UsersListActivity.class);

        waitFor("the likers", () -> screenText(likers).contains("Ben") && screenText(likers).contains("Carla"));
        // Only users who liked the review are listed, so a user who did not like it must be
        // absent.
        assertFalse(screenText(likers).contains("Eli"));
    }

    @Test
    public void tappingNoLikesOpensNothing() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(6, "Lola's Kitchen");

        // With zero likes the click must start nothing; getNextStartedActivity returns null when
        // the queue is empty.
        click(review, R.id.review_social_likes_textview);
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void sharingAReviewOnTwitterSendsTheTwitterWording() throws Exception {
        signIn("fb-token-ana");
        installShareTarget(IntentHelpers.TWITTER_PACKAGE_NAME);
        final ReviewActivity review = openReview(2, "Rich tonkotsu broth");

        Intent sent = shareWithFirstTarget(review);
        assertEquals(IntentHelpers.TWITTER_PACKAGE_NAME, sent.getComponent().getPackageName());
        // The Twitter target gets a sentence naming the place followed by the review's short link
        // on the test server.
        assertEquals("Really liked Sakura Ramen! " + sServer.url() + "/r/2", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingAPlaceOnFacebookSendsOnlyTheLink() throws Exception {
        signIn("fb-token-ana");
        installShareTarget(IntentHelpers.FACEBOOK_PACKAGE_NAME);
        final PlaceActivity place = launch(PlaceActivity.class,
                new Intent().putExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, 3L));
        waitFor("the place", () -> screenText(place).contains("Bean There"));

        Intent sent = shareWithFirstTarget(place);
        // The Facebook target gets only the place's short link, with no wording added.
        assertEquals(sServer.url() + "/p/3", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingAPhotoShowsThemFullScreenUntilTappedAgain() throws Exception {
        signIn("fb-token-ana");
        final ReviewActivity review = openReview(1, "Best kare-kare");

        tap(review.findViewById(R.id.review_photos_pager));
        final ViewPhotoActivity viewer = next(review, ViewPhotoActivity.class);
        waitFor("the photo", () -> viewer.findViewById(R.id.photo_view).isShown());
        assertTrue(viewer.findViewById(R.id.photos_indicator).isShown());

        tap(viewer.findViewById(R.id.photo_view));
        // One second of main-looper time lets the delayed work after the tap run, so the viewer
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    // Helpers

    private ReviewActivity openReview(long id, final String shown) throws Exception {
        final ReviewActivity review = launch(ReviewActivity.class,
                new Intent().putExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, id));
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) review.findViewById(R.id.swipe_container);
        // The like button is also awaited, because the tests click it right away and the view may
        // be null until the review is bound.
        waitFor("the review", () -> screenText(review).contains(shown) && !refresh.isRefreshing()
                && review.findViewById(R.id.review_social_like_unlike) != null);
        return review;
    }

    private static boolean jobsDone() {
        // Zero means every background job has run, including the server call behind the last like
        // or unlike.
        return JobProvider.getInstance().getJobManager().count() == 0;
    }

    private static void click(ReviewActivity review, int id) {
        review.findViewById(id).performClick();
        // Idles so the click's queued work runs before the caller checks the screen.
        idle();
    }

    private static boolean visible(ReviewActivity review, int id) {
        View view = review.findViewById(id);
        // Null-safe: a view that does not exist counts as not visible.
        return view != null && view.isShown();
    }

    private static EditText startComment(ReviewActivity review) {
        EditText field = (EditText) review.findViewById(R.id.create_comment_content);
        // Focus opens the composer, which is why the title check in anEmptyCommentIsNotPosted
        // reads the composer's title.
        field.requestFocus();
        idle();
        return field;
    }

    /** Types as a keyboard does: at the cursor. */
    private static void type(EditText field, String text) {
        // One character per edit, inserted at the cursor, so text watchers see each key. After a
        // mention is picked, the insertion follows the cursor rather than the original end of the
        // text.
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
        idle();
    }

    private static ListView mentionList(ReviewActivity review) {
        View list = review.findViewById(R.id.mention_users_list);
        // Returns null while the list is missing or hidden, so the waitFor condition can simply
        // poll it.
        return list != null && list.isShown() ? (ListView) list : null;
    }

    private static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Precondition: an active network must exist. Only its state is flipped, and the
        // NetworkInfo object is kept.
        NetworkInfo active = manager.getActiveNetworkInfo();
        shadowOf(active).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** An app on the device that takes shared text. */
    private static void installShareTarget(String packageName) throws Exception {
        // The activity class name is derived from the package, e.g. a package name plus
        // ".ShareActivity".
        ComponentName target = new ComponentName(packageName, packageName + ".ShareActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches ACTION_SEND of text/plain with the default category, so a plain-text
        // share resolves to this target.
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(target, filter);
    }

    /** Taps the share button of the action bar and picks the first app offered; returns what it was sent. */
    private static Intent shareWithFirstTarget(Activity activity) throws Exception {
        // Idling first lets the action bar menu, where the share view sits, be created.
        idle();
        // Only a shown ActivityChooserView is taken, so a hidden copy in the view tree is skipped.
        ActivityChooserView share = find(activity.getWindow().getDecorView(), ActivityChooserView.class);
        share.performClick();
        // Picks the first app the chooser lists. Each share test installs a single target, so that
        // entry is the one installed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and preorder: a match returns before its children are searched, and the
        // first matching child subtree wins.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
