/*
 * Robolectric tests of the review-writing flow: finding a nearby place or suggesting a missing
 * one, posting, editing and deleting reviews, Twitter sharing, and photo-upload retry and cancel.
 * nearbyPlaces taps the Review tab, feeds a simulated GPS fix and waits for a place name. A row
 * click then opens ReviewPlaceActivity. Sub-screens such as the text step, user picker, suggestion
 * form and edit form finish with a result. Robolectric does not deliver that result, so
 * returnResult hands the child's result code and intent to the parent. Results are checked on the
 * server through call(), and on the device's Realm through DatabaseContext. Offline is modelled as
 * a null active network.
 */
package com.solrolia.carabao.reviewing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.EditReviewActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.ReviewPlaceActivity;
import com.solrolia.carabao.activity.ReviewPlacesActivity;
import com.solrolia.carabao.activity.ReviewSummaryActivity;
import com.solrolia.carabao.activity.SuggestPlaceActivity;
import com.solrolia.carabao.activity.UserPickerActivity;
import com.solrolia.carabao.activity.WriteReviewActivity;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.OrdinalFormatter;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import io.realm.Realm;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteReviewTest extends AppTestCase {

    @Test
    public void reviewTabOpensTheFormForAChosenNearbyPlace() throws Exception {
        ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ana"), 14.5547, 121.0244, "Lola's Kitchen");
        // row climbs from the matched label to its list row, which is the clickable view.
        row(textView(places, "Lola's Kitchen")).performClick();
        ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        assertEquals("Lola's Kitchen", review.getTitle().toString());
    }

    @Test
    public void aPlaceTheSearchDoesNotFindCanBeSuggested() throws Exception {
        final ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ana"), 14.5547, 121.0244, "Bean There");
        // Tapping the summary opens the search query field.
        places.findViewById(R.id.explore_toolbar_summary).performClick();
        TextView query = (TextView) places.findViewById(R.id.explore_toolbar_query);
        query.setText("Bakery");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The location is fed again after the search action, before the empty result is awaited.
        setDeviceLocation(places, 14.5547, 121.0244);
        waitFor("the empty result", () -> places.findViewById(R.id.review_places_suggest_place) != null);

        places.findViewById(R.id.review_places_suggest_place).performClick();
        // peek leaves the intent queued for next(), while keeping a copy to pass to returnResult
        // afterwards.
        Intent suggestIntent = shadowOf(places).peekNextStartedActivity();
        final SuggestPlaceActivity suggest = next(places, SuggestPlaceActivity.class);
        // The suggestion form's name field is prefilled with the search query.
        assertEquals("Bakery", ((TextView) suggest.findViewById(R.id.suggest_place_name)).getText().toString());
        ((TextView) suggest.findViewById(R.id.suggest_place_address)).setText("Legazpi St, Makati");
        shadowOf(suggest).clickMenuItem(R.id.menu_item_send);
        waitFor("the suggestion to be sent", suggest::isFinishing);
        // The thanks message shows only after the suggestion's result is handed back to the places
        // screen.
        returnResult(places, suggestIntent, suggest);
        waitFor("the thanks", () -> screenText(places).contains("We received your suggestion."));
    }

    @Test
    public void aSuggestionWithoutANameIsNotSent() throws Exception {
        Intent intent = new Intent(signIn("fb-token-ana"), SuggestPlaceActivity.class);
        SuggestPlaceActivity suggest = launch(SuggestPlaceActivity.class, intent);
        ((TextView) suggest.findViewById(R.id.suggest_place_address)).setText("Legazpi St, Makati");
        shadowOf(suggest).clickMenuItem(R.id.menu_item_send);
        // Idling lets the validation alert render before the screen text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(suggest).contains("Nothing to Send"));
        assertFalse(suggest.isFinishing());
    }

    @Test
    public void writingAReviewPostsItAndShowsTheSummary() throws Exception {
        final ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ana"), 14.587, 121.061, "Trattoria Nonna");
        row(textView(places, "Trattoria Nonna")).performClick();
        Intent reviewIntent = shadowOf(places).peekNextStartedActivity();
        final ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);

        rate(review, 4);
        // The recommend button becomes enabled once the rating has made a draft. Clicking earlier
        // would do nothing.
        waitFor("the draft", () -> review.findViewById(R.id.review_place_recommend).isEnabled());
        // Leading spaces and trailing newlines are sent, and the server copy must come back
        // trimmed.
        writeText(review, "  Handmade pappardelle, worth the drive.\n\n\n");

        review.findViewById(R.id.review_place_recommend).performClick();
        Intent pickerIntent = shadowOf(review).peekNextStartedActivity();
        final UserPickerActivity picker = next(review, UserPickerActivity.class);
        waitFor("people to recommend to", () -> screenText(picker).contains("Carla R."));
        row(textView(picker, "Carla R.")).performClick();
        shadowOf(picker).clickMenuItem(R.id.menu_item_done);
        // The picker's chosen user reaches the review form only through this handed-back result.
        returnResult(review, pickerIntent, picker);

        addPhoto(review);
        Intent summaryIntent = post(review);
        ReviewSummaryActivity summary = next(review, ReviewSummaryActivity.class);
        // The count is read after posting, so it includes this review. For example, 7 gives "7th",
        // matching the summary's ordinal.
        long reviews = (Long) ((JSONObject) ((JSONObject) call("GET", "token-ana", "/users/1", null)).get("stats")).get("reviews");
        assertTrue(screenText(summary).contains("That was your " + new OrdinalFormatter().format((int) reviews)
                + " review. Thanks for reviewing Trattoria Nonna!"));
        // Handing the review form's result back to the places screen makes that screen finish.
        returnResult(places, reviewIntent, review);
        assertTrue(places.isFinishing());

        final long id = summaryIntent.getLongExtra(ReviewSummaryActivity.INTENT_EXTRA_REVIEW_ID, 0);
        // The upload status is read from Realm by the id that the summary intent carries.
        waitFor("the upload", () -> "uploaded".equals(uploadStatus(id)));
        JSONObject posted = reviewOnServer(id);
        assertEquals(1, ((List<?>) posted.get("photos")).size());
        assertEquals(4L, posted.get("rating"));
        assertEquals("Handmade pappardelle, worth the drive.", posted.get("content"));
        assertEquals("Ben C.", ((JSONObject) ((List<?>) posted.get("credits")).get(0)).get("short_name"));
        JSONObject placeForCarla = (JSONObject) call("GET", "token-carla", "/places/4", null);
        // Read with the recommended user's token: the place's recommender total of 1 shows the
        // recommendation reached them.
        assertEquals(1L, ((JSONObject) placeForCarla.get("recommenders")).get("total"));
    }

    @Test
    public void aPersonMentionedInTheTextIsPostedAsAMention() throws Exception {
        ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ana"), 14.5547, 121.0244, "Lola's Kitchen");
        row(textView(places, "Lola's Kitchen")).performClick();
        ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        rate(review, 5);

        review.findViewById(R.id.review_place_content).performClick();
        Intent writeIntent = shadowOf(review).peekNextStartedActivity();
        final WriteReviewActivity write = next(review, WriteReviewActivity.class);
        EditText field = (EditText) write.findViewById(R.id.write_review_content);
        // type appends at the end, and "@" plus letters brings up the mention list inside the text
        // step.
        type(field, "Went with @Car");
        waitFor("people to mention", () -> find(write.getWindow().getDecorView(), "Carla R.") != null);
        View carla = row(textView(write, "Carla R."), ListView.class);
        ListView people = (ListView) carla.getParent();
        int position = people.getPositionForView(carla);
        // Uses the list's real position and item id so the click matches what a touch would
        // deliver.
        people.performItemClick(carla, position, people.getItemIdAtPosition(position));
        type(field, "for kare-kare.");
        shadowOf(write).clickMenuItem(R.id.menu_item_done);
        returnResult(review, writeIntent, write);

        long id = post(review).getLongExtra(ReviewSummaryActivity.INTENT_EXTRA_REVIEW_ID, 0);
        JSONObject posted = reviewOnServer(id);
        assertEquals("Went with Carla R for kare-kare.", posted.get("content"));
        JSONObject mention = (JSONObject) ((List<?>) posted.get("mentions")).get(0);
        // Offset 10 is the length of "Went with ". Length 7 is the inserted name without its
        // trailing space. The last value is the user id.
        assertEquals(Arrays.asList(10L, 7L, 3L), Arrays.asList(mention.get("start"), mention.get("length"), mention.get("user_id")));
    }

    @Test
    public void theTwitterShareLinksTheAccountAndIsKeptForTheNextReview() throws Exception {
        // member returns the server token of the account signed in below, used to read its profile
        // directly.
        String token = member("fb-token-sharer");
        // A Twitter session for the sharing user is active on the device before the share toggle
        // is used.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("7007-tw", "secret"), 7007, "sharer"));
        ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-sharer"), 14.5547, 121.0244, "Bean There");
        row(textView(places, "Bean There")).performClick();
        final ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        review.findViewById(R.id.review_place_share_twitter).performClick();
        // The toggle shows as selected only after linking has completed.
        waitFor("the Twitter share", () -> review.findViewById(R.id.review_place_share_twitter).isSelected());
        // The server profile now holds the linked screen name, showing the account was linked on
        // the server and not only on the device.
        assertEquals("user7007", ((JSONObject) call("GET", token, "/profile", null)).get("twitter_screen_name"));

        review.onBackPressed();
        row(textView(places, "Lola's Kitchen")).performClick();
        ReviewPlaceActivity nextReview = next(places, ReviewPlaceActivity.class);
        // The share choice carries over: the next review form opens with Twitter already selected.
        assertTrue(nextReview.findViewById(R.id.review_place_share_twitter).isSelected());
    }

    @Test
    public void aTwitterAccountLinkedToSomeoneElseIsNotShared() throws Exception {
        // Eli's Twitter account is signed in on this device.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("5005-tw", "secret"), 5005, "elitan"));
        ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ana"), 14.5547, 121.0244, "Bean There");
        row(textView(places, "Bean There")).performClick();
        final ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        review.findViewById(R.id.review_place_share_twitter).performClick();
        // The server refuses an account linked to a different user. The toggle stays off and the
        // device session is cleared.
        waitFor("the refusal", () -> screenText(review).contains("Twitter Account Taken"));
        assertFalse(review.findViewById(R.id.review_place_share_twitter).isSelected());
        assertNull(Twitter.getSessionManager().getActiveSession());
    }

    @Test
    public void aFirstReviewEarnsABadgeShownOnTheSummary() throws Exception {
        // This account has no reviews yet, so the summary reads "1st" and shows the first-review
        // badge.
        ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-first-review"), 14.5547, 121.0244, "Bean There");
        row(textView(places, "Bean There")).performClick();
        ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        rate(review, 5);
        post(review);
        ReviewSummaryActivity summary = next(review, ReviewSummaryActivity.class);
        assertTrue(screenText(summary).contains("That was your 1st review. Thanks for reviewing Bean There!"));
        assertTrue(screenText(summary).contains("Write your first review."));
    }

    @Test
    public void aReviewWithoutARatingIsNotPosted() throws Exception {
        ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ana"), 14.5547, 121.0244, "Bean There");
        row(textView(places, "Bean There")).performClick();
        ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        writeText(review, "Forgot the stars.");
        // With no rating set, the post menu is refused with a message.
        shadowOf(review).clickMenuItem(R.id.menu_item_post);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(review).contains("Review Not Submitted"));
        assertFalse(review.isFinishing());
        // No dialog appears at all, so the refusal happens before the share reminder that post()
        // declines.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aReviewTheServerTurnsDownIsRolledBack() throws Exception {
        // Ben has posted five reviews in the last minute from another device: the server allows no more.
        for (int i = 0; i < 5; i++) {
            // Five reviews are posted directly through the server API, which puts this account at
            // the server's limit before the app posts.
            reviewFrom("token-ben", 6, "review[rating]=4");
        }
        final ReviewPlacesActivity places = nearbyPlaces(signIn("fb-token-ben"), 14.5547, 121.0244, "Bean There");
        row(textView(places, "Bean There")).performClick();
        final ReviewPlaceActivity review = next(places, ReviewPlaceActivity.class);
        rate(review, 3);
        shadowOf(review).clickMenuItem(R.id.menu_item_post);
        // The share reminder is declined first, and only then does the post go to the server and
        // fail.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_review_reminder_maybe_later).performClick();
        waitFor("the error", () -> screenText(review).contains("Something Went Wrong"));
        assertFalse(review.isFinishing());
        // The review made on the device for the post is gone again.
        assertEquals(0, DatabaseContext.getDefaultRealm().where(Review.class).equalTo("id", 0L).findAll().size());
    }

    @Test
    public void editingYourReviewSavesNewTextAndPhotos() throws Exception {
        String token = member("fb-token-editor");
        // The review is created on the server, so the device sees it only by loading the page.
        final long id = reviewFrom(token, 5, "review[rating]=4&review[content]=Loud+but+fun.");
        final ReviewActivity page = ownReview(signIn("fb-token-editor"), id);

        page.findViewById(R.id.edit_review_button).performClick();
        // Item 0 of the edit button's dialog opens the edit screen. Item 1 deletes (see
        // deletingYourReviewRemovesIt).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent editIntent = shadowOf(page).peekNextStartedActivity();
        final EditReviewActivity edit = next(page, EditReviewActivity.class);
        writeText(edit, "Loud but fun. Try the calamansi sour.");
        addPhoto(edit);
        addPhoto(edit);
        shadowOf(edit).clickMenuItem(R.id.menu_item_save);
        // The photos upload separately from the text save, so both the upload status and the
        // screen finishing are awaited.
        waitFor("the upload", () -> "uploaded".equals(uploadStatus(id)));
        waitFor("the saved edit", edit::isFinishing);
        returnResult(page, editIntent, edit);
        waitFor("the confirmation", () -> screenText(page).contains("Your changes have been saved."));
        assertEquals(2, photosOnServer(id));
        assertEquals("Loud but fun. Try the calamansi sour.", reviewOnServer(id).get("content"));

        // Then one of the two photos is removed again.
        page.findViewById(R.id.edit_review_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        editIntent = shadowOf(page).peekNextStartedActivity();
        final EditReviewActivity second = next(page, EditReviewActivity.class);
        // findViewById returns the first remove button, so exactly one of the two photos is
        // removed.
        second.findViewById(R.id.add_photo_remove_button).performClick();
        shadowOf(second).clickMenuItem(R.id.menu_item_save);
        waitFor("the second saved edit", second::isFinishing);
        returnResult(page, editIntent, second);
        waitFor("the photo to go from the server", () -> photosOnServer(id) == 1);
        ViewPager photos = (ViewPager) page.findViewById(R.id.review_photos_pager);
        // The review page's photo pager must also drop to one page, not only the server.
        waitFor("the page's one photo", () -> photos.getAdapter().getCount() == 1);
    }

    @Test
    public void deletingYourReviewRemovesIt() throws Exception {
        String token = member("fb-token-deleter");
        long id = reviewFrom(token, 5, "review[rating]=2&review[content]=Too+loud.");
        final ReviewActivity page = ownReview(signIn("fb-token-deleter"), id);

        page.findViewById(R.id.edit_review_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Picking delete asks for confirmation. The positive button's label is checked before it
        // is clicked.
        Button yes = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        waitFor("the deletion", () -> screenText(page).contains("This review is no longer available."));
        // The server answers 404 for the deleted review, so it was removed there and not just
        // hidden on the device.
        assertEquals(404, status("GET", token, "/reviews/" + id));
    }

    @Test
    public void aReviewPastItsEditWindowCannotBeChangedNorItsRating() throws Exception {
        // Ana posted "My everyday coffee stop." 30 hours ago; reviews can be edited for 15 minutes.
        ReviewActivity page = ownReview(signIn("fb-token-ana"), 3);
        // Past the edit window, no view with the text "Edit" is shown on the review page.
        assertNull(find(page.getWindow().getDecorView(), "Edit"));

        // The edit screen was opened before the window closed.
        Intent intent = new Intent(page, EditReviewActivity.class).putExtra(EditReviewActivity.INTENT_EXTRA_REVIEW_ID, 3L);
        EditReviewActivity edit = launch(EditReviewActivity.class, intent);
        tap(edit.findViewById(R.id.review_place_rating_control));
        // The rating control refuses a change with a message instead of changing the stars.
        assertTrue(screenText(edit).contains("Rating Can't Be Changed"));
        writeText(edit, "Changed my mind.");
        shadowOf(edit).clickMenuItem(R.id.menu_item_save);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(edit).contains("Review Not Submitted"));
        // The refused save leaves the server's content unchanged.
        assertEquals("My everyday coffee stop.", reviewOnServer(3).get("content"));
    }

    @Test
    public void aFailedPhotoUploadIsRetriedOnceOnline() throws Exception {
        final ReviewActivity page = pageWithAFailedUpload("fb-token-retry");
        // Restores a connected Wi-Fi network before retrying, since pageWithAFailedUpload left the
        // device offline.
        setOnline(page, true);
        page.findViewById(R.id.photo_upload_retry).performClick();
        waitFor("the upload", () -> "uploaded".equals(uploadStatus(reviewId(page))));
        // Exactly one photo reaches the server, so the retry does not upload the photo twice.
        assertEquals(1, photosOnServer(reviewId(page)));
        waitFor("the upload bar to go", () -> !shown(page, R.id.photo_upload_retry));
    }

    @Test
    public void aFailedPhotoUploadCanBeCancelled() throws Exception {
        final ReviewActivity page = pageWithAFailedUpload("fb-token-cancel");
        page.findViewById(R.id.photo_upload_cancel).performClick();
        // A null status means the upload row is gone from Realm, not merely marked.
        waitFor("the cancel", () -> uploadStatus(reviewId(page)) == null);
        waitFor("the upload bar to go", () -> !shown(page, R.id.photo_upload_cancel));
        // Going online after the cancel must not start the upload, so the server still has no
        // photos.
        setOnline(page, true);
        assertEquals(0, photosOnServer(reviewId(page)));
    }

    // ------------------------------------------------------------------ helpers

    /** The user adds a photo to a fresh review of theirs while offline, then leaves the edit screen. */
    private static ReviewActivity pageWithAFailedUpload(String facebookToken) throws Exception {
        // A fresh review is made on the server for this account, inside the edit window.
        long id = reviewFrom(member(facebookToken), 2, "review[rating]=5");
        final ReviewActivity page = ownReview(signIn(facebookToken), id);
        page.findViewById(R.id.edit_review_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final EditReviewActivity edit = next(page, EditReviewActivity.class);
        addPhoto(edit);
        // The connection is cut after the photo is picked, so the save itself fails.
        setOnline(edit, false);
        shadowOf(edit).clickMenuItem(R.id.menu_item_save);
        waitFor("the failed save", () -> screenText(edit).contains("Something Went Wrong"));
        edit.onBackPressed();
        // Leaving the edit screen asks for confirmation. The positive button accepts and closes
        // the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the edit screen to close", edit::isFinishing);
        // The review page then shows the failed upload's bar, which holds the retry and cancel
        // buttons.
        waitFor("the failed upload", () -> shown(page, R.id.photo_upload_retry));
        return page;
    }

    private static void setOnline(Activity activity, boolean online) {
        // Offline is modelled by removing the active network. Online sets a connected Wi-Fi
        // NetworkInfo on the application context's manager.
        ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The status of the review's photo upload on the device, or null when there is none. */
    private static String uploadStatus(long reviewId) {
        Realm realm = DatabaseContext.getDefaultRealm();
        // Precondition: the review must exist in Realm, since its uuid is read without a null
        // check.
        Review review = realm.where(Review.class).equalTo("id", reviewId).findFirst();
        // Uploads are linked to the review by its uuid, not by its server id.
        PhotoUpload upload = realm.where(PhotoUpload.class).equalTo("reviewUuid", review.getUuid()).findFirst();
        return upload != null ? upload.getStatus() : null;
    }

    private static long reviewId(ReviewActivity page) {
        // Returns 0 when the page was opened without the id extra.
        return page.getIntent().getLongExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, 0);
    }

    /** A review the user posted from another device; returns its id. */
    private static long reviewFrom(String token, long placeId, String form) throws Exception {
        // form is a URL-encoded body such as "review[rating]=4". The response's "id" is the new
        // review's server id.
        return (Long) ((JSONObject) call("POST", token, "/places/" + placeId + "/reviews", form)).get("id");
    }

    private static JSONObject reviewOnServer(long id) throws Exception {
        // Always reads with the same fixed token, whoever wrote the review.
        return (JSONObject) call("GET", "token-ana", "/reviews/" + id, null);
    }

    private static int photosOnServer(long id) throws Exception {
        return ((List<?>) reviewOnServer(id).get("photos")).size();
    }

    private static void rate(Activity form, int stars) {
        ((ViewGroup) form.findViewById(R.id.review_place_rating_control)).getChildAt(stars - 1).performClick();
    }

    /** Writes the text on the text step, which hands it back with its mentions. */
    private static void writeText(Activity form, String text) {
        form.findViewById(R.id.review_place_content).performClick();
        Intent writeIntent = shadowOf(form).peekNextStartedActivity();
        WriteReviewActivity write = next(form, WriteReviewActivity.class);
        ((TextView) write.findViewById(R.id.write_review_content)).setText(text);
        shadowOf(write).clickMenuItem(R.id.menu_item_done);
        // The text, with its mentions, reaches the form only through the handed-back result.
        returnResult(form, writeIntent, write);
    }

    /** Types the text at the end of the field, a key at a time. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appends each key at the end regardless of the cursor. Unlike the review screen's
            // helper, it does not idle afterwards.
            field.getText().append(c);
        }
    }

    /** Posts the review, declining the share reminder of a first review; returns the summary's intent. */
    private static Intent post(final ReviewPlaceActivity review) throws Exception {
        shadowOf(review).clickMenuItem(R.id.menu_item_post);
        // Precondition: the share reminder dialog appears on post. Declining it with "maybe later"
        // lets the post go ahead.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_review_reminder_maybe_later).performClick();
        // The summary start is peeked, not taken, so the caller can still pass it to next().
        waitFor("the summary", () -> shadowOf(review).peekNextStartedActivity() != null);
        return shadowOf(review).peekNextStartedActivity();
    }

    /** The page of a review of the signed-in user, loaded. */
    private static ReviewActivity ownReview(MainActivity main, long id) throws Exception {
        Intent intent = new Intent(main, ReviewActivity.class).putExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, id);
        final ReviewActivity page = launch(ReviewActivity.class, intent);
        // The review's content view being shown marks the page as loaded.
        waitFor("the review", () -> shown(page, R.id.dedicated_review_content));
        return page;
    }

    /** Taps the Review tab; the device then reports where it is. */
    private static ReviewPlacesActivity nearbyPlaces(MainActivity main, double latitude, double longitude,
            final String nearest) throws Exception {
        // The tab's label sits inside the tab view, so its parent is tapped.
        tap((View) textView(main, "Review").getParent());
        final ReviewPlacesActivity places = next(main, ReviewPlacesActivity.class);
        setDeviceLocation(places, latitude, longitude);
        waitFor("nearby places", () -> screenText(places).contains(nearest));
        return places;
    }

    private static void setDeviceLocation(Activity activity, double latitude, double longitude) throws Exception {
        waitFor("a location request", () -> true);
        // A GPS fix stamped with the current time, delivered through the shadow LocationManager of
        // the application context.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** Picks a small picture from the gallery through the form's add-photo button. */
    private static void addPhoto(final Activity form) throws Exception {
        File file = new File(form.getCacheDir(), "dish.png");
        // Writes a real 80x60 PNG to the cache dir, so the picked file can be decoded as an image.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        // The first visible add-photo button is used, so a filled slot with a hidden button is
        // skipped.
        View add = shownView(form.getWindow().getDecorView(), R.id.add_photo_button);
        // The remove button is looked up under the button's parent, so the wait checks the slot
        // just filled.
        final View button = (View) add.getParent();
        add.performClick();
        // Takes the picker intent off the queue and answers it with RESULT_OK and the file's Uri.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the chosen photo", () -> button.findViewById(R.id.add_photo_remove_button).getVisibility() == View.VISIBLE);
    }

    /** The first view with the id that is visible, or null. */
    private static View shownView(View view, int id) {
        // An invisible view hides its whole subtree, so the search skips its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Preorder and depth-first. The instanceof test in the condition stops the loop at once
        // for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands the result the child finished with to the activity that started it. */
    private static void returnResult(Activity parent, Intent started, Activity child) {
        // The child must already be finishing, so only a final result is handed back.
        assertTrue(child.isFinishing());
        // Delivers the child's recorded result code and intent to the parent, paired with the
        // intent that started the child.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
