/*
 * Drives other users' profiles and the lists that lead to them. Tests start from a signed-in
 * MainActivity or a guest login, tap through rows, avatars and stats to UserActivity,
 * UsersListActivity and related screens, and poll the rendered text with waitForText or waitFor.
 * Each hop reads the previous activity's started intents with waitForNext, so screens are reached
 * in the order the app launches them. Follow state is checked both on button labels and on
 * follower counts, and one test sets up conflicting server state over HTTP first. openFollower and
 * findFriends are the shared navigation paths.
 */
package com.solrolia.carabao.people;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.BadgeActivity;
import com.solrolia.carabao.activity.FindFriendsActivity;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.UserActivity;
import com.solrolia.carabao.activity.UserBadgesActivity;
import com.solrolia.carabao.activity.UserInfluenceActivity;
import com.solrolia.carabao.activity.UserReviewsActivity;
import com.solrolia.carabao.activity.UsersListActivity;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other people's profiles, following, user lists, reviews, badges, influence, friends, links. */
public class UsersTest extends PeopleTestCase {

    @Test
    public void anotherUsersProfileOpensFromTheirReview() throws Exception {
        // signIn alone leaves the home feed showing, where the review to open appears.
        MainActivity main = signIn("fb-token-ana");
        waitForText(main, "Best kare-kare");
        // Tap the author avatar inside the row found by the review text, not the row itself.
        tap(row(main, "Best kare-kare").findViewById(R.id.review_meta_avatar));

        UserActivity ben = waitForNext(main, UserActivity.class);
        waitForText(ben, "reviewed Trattoria Nonna");
        String screen = screenText(ben);
        // startsWith pins the header order: follow state, name, bio, then stats.
        assertTrue(screen, screen.startsWith("Following\nBen C.\nRamen hunter.\n2\nReviews\n"));
    }

    @Test
    public void followingAndUnfollowingAUserTogglesTheButtonAndTheirFollowers() throws Exception {
        UserActivity eli = openFollower(openProfile("fb-token-ana", "Ana S."), "Eli T.");
        TextView follow = (TextView) eli.findViewById(R.id.user_follow_button);
        assertEquals("Follow", follow.getText().toString());
        // The starting count is read from the stat view so expectations are relative, e.g. 3
        // becomes 4 after following and 3 again after unfollowing.
        int followers = Integer.parseInt(statValue(eli, R.id.user_profile_stat_followers));

        tap(follow);
        // The stat renders its value and label on separate lines.
        waitForText(eli, (followers + 1) + "\nFollowers");
        assertEquals("Following", follow.getText().toString());

        tap(follow);
        waitForText(eli, followers + "\nFollowers");
        assertEquals("Follow", follow.getText().toString());
    }

    @Test
    public void aFollowTheServerAlreadyHasStillCountsAsFollowing() throws Exception {
        UserActivity eli = openFollower(openProfile("fb-token-ana", "Ana S."), "Eli T.");
        TextView follow = (TextView) eli.findViewById(R.id.user_follow_button);
        // Meanwhile Ana follows Eli from another device; the server then answers 422 on source_id.
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.url() + "/users/5/follow").openConnection();
        // Follow from outside the app by POSTing with the signed-in user's token; 204 confirms the
        // server now holds the follow while the screen still shows Follow.
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("token-ana:X".getBytes(StandardCharsets.UTF_8)));
        assertEquals(204, connection.getResponseCode());

        // The app's own follow then meets the existing one; the button must still end at
        // Following, and unfollowing must still work afterwards.
        tap(follow);
        waitFor("the follow", () -> "Following".equals(follow.getText().toString()));
        tap(follow);
        waitFor("the unfollow", () -> "Follow".equals(follow.getText().toString()));
    }

    @Test
    public void followAllFollowsEveryoneOnASuggestedList() throws Exception {
        FindFriendsActivity friends = findFriends(openProfile("fb-token-ben", "Ben C."));
        waitForText(friends, "Night owls");
        tapRow(friends, "Night owls");
        UsersListActivity owls = waitForNext(friends, UsersListActivity.class);
        waitForText(owls, "Eli T.");

        // Follow all hides its own button once done, and each row's button then reads Following.
        tap(owls.findViewById(R.id.follow_all_button));
        waitFor("the follow-all button to go", () -> !owls.findViewById(R.id.follow_all_button).isShown());
        assertEquals("Following", ((TextView) row(owls, "Eli T.").findViewById(R.id.user_item_follow_button)).getText().toString());
    }

    @Test
    public void aGuestsFollowFromAUsersListHappensAfterSignIn() throws Exception {
        // A guest has no account, so the later follow has to go through sign-in first.
        LoginActivity start = launch(LoginActivity.class, null);
        tap(start.findViewById(R.id.login_guest_button));
        MainActivity main = waitForNext(start, MainActivity.class);
        waitForText(main, "Rich tonkotsu broth");
        tapRow(main, "Rich tonkotsu broth");
        ReviewActivity review = waitForNext(main, ReviewActivity.class);
        waitForText(review, "1 like");
        tap(review.findViewById(R.id.review_social_likes_textview));
        UsersListActivity likers = waitForNext(review, UsersListActivity.class);
        waitForText(likers, "Ana S.");

        // A guest's follow tap starts sign-in for a result instead of following.
        tap(row(likers, "Ana S.").findViewById(R.id.user_item_follow_button));
        ShadowActivity.IntentForResult signIn = shadowOf(likers).getNextStartedActivityForResult();
        // The login screen is launched by hand with the captured intent, since the shadow only
        // records the start.
        LoginActivity login = launch(LoginActivity.class, signIn.intent);
        logInWithFacebook(login, "fb-token-newcomer");
        waitFor("the sign-in", login::isFinishing);
        // Hand the login's result code and intent back to the list, as the system would on finish;
        // the pending follow then runs.
        shadowOf(likers).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        waitFor("the follow", () -> "Following".equals(((TextView) row(likers, "Ana S.")
                .findViewById(R.id.user_item_follow_button)).getText().toString()));
    }

    @Test
    public void followersAndFollowingOpenFromTheProfileStats() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        // Each row of the followers list shows the signed-in user's own follow state for that
        // person.
        tap(main.findViewById(R.id.user_profile_stat_followers));
        UsersListActivity followers = waitForNext(main, UsersListActivity.class);
        waitForText(followers, "Eli T.");
        String screen = screenText(followers);
        assertTrue(screen, screen.contains("Ben C.\nFollowing\n") && screen.contains("Carla R.\nFollowing\n")
                && screen.contains("Eli T.\nFollow\n") && screen.contains("Followers"));

        // main still holds the profile after the first list started, so the sources stat is tapped
        // on the same screen.
        tap(main.findViewById(R.id.user_profile_stat_sources));
        UsersListActivity sources = waitForNext(main, UsersListActivity.class);
        waitForText(sources, "Carla R.");
        screen = screenText(sources);
        assertTrue(screen, screen.contains("Ben C.") && screen.contains("Influenced By"));
        // The sources list holds only those who influenced the user, so a follower who is no
        // source must be absent.
        assertFalse(screen, screen.contains("Eli T."));
    }

    @Test
    public void yourReviewsOpenFromTheProfileAndCanBeSearched() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        tap(main.findViewById(R.id.user_profile_stat_reviews));
        UserReviewsActivity reviews = waitForNext(main, UserReviewsActivity.class);
        waitForText(reviews, "Worth the wait.");
        assertTrue(screenText(reviews).contains("Ana's Reviews"));
        assertTrue(screenText(reviews).contains("My everyday coffee stop."));

        // Tapping the toolbar summary opens the search field; the IME search action then submits
        // the query.
        tap(reviews.findViewById(R.id.explore_toolbar_summary));
        EditText query = (EditText) reviews.findViewById(R.id.explore_toolbar_query);
        query.setText("coffee");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions together: the non-matching review leaves and the matching one stays.
        waitFor("the search result", () -> !screenText(reviews).contains("Worth the wait.")
                && screenText(reviews).contains("My everyday coffee stop."));
    }

    @Test
    public void backClosesAnOpenReviewSearchBeforeTheScreen() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        tap(main.findViewById(R.id.user_profile_stat_reviews));
        UserReviewsActivity reviews = waitForNext(main, UserReviewsActivity.class);
        tap(reviews.findViewById(R.id.explore_toolbar_summary));

        // The first back closes the open search and keeps the screen; only the second finishes the
        // activity.
        reviews.onBackPressed();
        assertFalse(reviews.isFinishing());
        reviews.onBackPressed();
        assertTrue(reviews.isFinishing());
    }

    @Test
    public void badgesOpenFromTheProfileWithTheirDetail() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        tap(main.findViewById(R.id.user_profile_stat_badges));
        UserBadgesActivity badges = waitForNext(main, UserBadgesActivity.class);
        waitForText(badges, "Shutterbug");
        String screen = screenText(badges);
        // Earned and locked badges both list name then description.
        assertTrue(screen, screen.contains("First Bite\nYou wrote your first review!\n"));
        assertTrue(screen, screen.contains("Regular\nReview five places to earn this badge.\n"));

        tapRow(badges, "First Bite");
        BadgeActivity earned = waitForNext(badges, BadgeActivity.class);
        // An earned badge's detail ends in an unlock-date line; a locked one shows its requirement
        // count instead.
        assertTrue(screenText(earned).contains("First Bite\nYou wrote your first review!\nUnlocked on "));
        // The badges list is still on top, so the second detail is started from it too.
        tapRow(badges, "Regular");
        BadgeActivity locked = waitForNext(badges, BadgeActivity.class);
        assertTrue(screenText(locked).contains("Regular\nReview five places to earn this badge.\n5 reviews\n"));
    }

    @Test
    public void influenceShowsCreditsAndTheCreditedPlaces() throws Exception {
        MainActivity main = signIn("fb-token-ana");
        waitForText(main, "Rich tonkotsu broth");
        // Opens the review author's profile from the avatar in that review's row.
        tap(row(main, "Rich tonkotsu broth").findViewById(R.id.review_meta_avatar));
        UserActivity carla = waitForNext(main, UserActivity.class);
        waitForText(carla, "Carla R.");

        tap(carla.findViewById(R.id.user_profile_influence));
        UserInfluenceActivity influence = waitForNext(carla, UserInfluenceActivity.class);
        waitForText(influence, "Bean There");
        String screen = screenText(influence);
        // The summary pairs the credit total with the recommendation count, here 1 and 1.
        assertTrue(screen, screen.contains("earned 1 credits from 1 recommendation."));
        assertTrue(screen, screen.contains("Credited Places\nBean There\nCoffee Shops\n1 credit\n"));
        tapRow(influence, "Bean There");
        // The credited place row opens its place screen, and the address confirms which place
        // loaded.
        waitForText(waitForNext(influence, PlaceActivity.class), "Ayala Ave, Makati");
    }

    @Test
    public void findFriendsShowsSuggestionsAndTwitterFriends() throws Exception {
        FindFriendsActivity friends = findFriends(openProfile("fb-token-ana", "Ana S."));
        // Suggested lists and users come from two fetches, either of which may answer first.
        waitFor("the suggestions", () -> screenText(friends).contains("Suggested Lists\nFood writers\nNight owls\n")
                && screenText(friends).contains("Eli T.\nFollow\n"));

        // With an active session ready, the Twitter friends button goes straight to the list.
        Twitter.getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("9009-key", "secret"), 9009, "anasantos"));
        tap(friends.findViewById(R.id.find_twitter_friends_button));
        UsersListActivity twitter = waitForNext(friends, UsersListActivity.class);
        waitForText(twitter, "Eli T.");
        assertTrue(screenText(twitter).contains("Twitter Friends"));
        // The Twitter friends list offers follow all.
        assertTrue(twitter.findViewById(R.id.follow_all_button).isShown());
    }

    @Test
    public void deniedSocialAccessShowsAnAlertAndOpensNoList() throws Exception {
        FindFriendsActivity friends = findFriends(openProfile("fb-token-ana", "Ana S."));
        // No Twitter session: the stand-in's sign-in reports a failure, as a refused authorization would.
        tap(friends.findViewById(R.id.find_twitter_friends_button));
        waitForText(friends, "Twitter Access Denied");

        // Facebook login returns RESULT_CANCELED with no data, which the screen reports as denied
        // access.
        tap(friends.findViewById(R.id.find_facebook_friends_button));
        ShadowActivity.IntentForResult facebook = shadowOf(friends).getNextStartedActivityForResult();
        shadowOf(friends).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        waitForText(friends, "Facebook Access Denied");
        // Drains every started intent and checks that neither denial opened a users list.
        for (Intent started; (started = shadowOf(friends).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), UsersListActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void profileLinksOpenInstagramTheWebsiteAndTwitter() throws Exception {
        MainActivity main = openProfile("fb-token-ana", "Ana S.");
        tap(main.findViewById(R.id.user_profile_instagram));
        // The Instagram link is built from the handle as an http URL.
        assertEquals("http://instagram.com/ana.eats", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main.findViewById(R.id.user_profile_website));
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://ana.example.com", website.getDataString());

        UserActivity eli = openFollower(main, "Eli T.");
        waitForText(eli, "@elitan");
        tap(eli.findViewById(R.id.user_profile_twitter));
        assertEquals("twitter://user?screen_name=elitan", shadowOf(eli).getNextStartedActivity().getDataString());
    }

    private static String statValue(Activity activity, int id) {
        // Each stat is a container whose user_stat_value child holds the number as text.
        return ((TextView) activity.findViewById(id).findViewById(R.id.user_stat_value)).getText().toString();
    }

    /** Profile → Followers → the follower's row. */
    private static UserActivity openFollower(MainActivity main, String name) throws Exception {
        tap(main.findViewById(R.id.user_profile_stat_followers));
        UsersListActivity followers = waitForNext(main, UsersListActivity.class);
        waitForText(followers, name);
        tapRow(followers, name);
        UserActivity user = waitForNext(followers, UserActivity.class);
        // Waiting for the activity header means the caller gets a profile whose data has loaded.
        waitForText(user, "Most Recent Activity");
        return user;
    }

    /** Profile menu → Find Friends. */
    private static FindFriendsActivity findFriends(MainActivity main) throws Exception {
        ((Toolbar) main.findViewById(R.id.custom_action_bar)).getMenu().performIdentifierAction(R.id.menu_item_find_friends, 0);
        // The toolbar menu action only starts the screen; its start intent is then awaited.
        return waitForNext(main, FindFriendsActivity.class);
    }
}
