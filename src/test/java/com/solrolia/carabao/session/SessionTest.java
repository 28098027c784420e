/*
 * Runs session scenarios end to end through LoginActivity, MainActivity and ReviewActivity: guest
 * entry, reuse of a cached session, a revoked token, Facebook sign-up, and liking a review as a
 * guest. Liking as a guest sends the user to the login screen and back. Screens are chained with
 * launch and next, and returnResult hands the login screen's result back to the screen that asked
 * for it. Session state lives in Session, the keychain and RestClient, and restartProcess clears
 * the open session and reconfigures the client to look like a fresh process.
 */
package com.solrolia.carabao.session;

import android.app.Activity;
import android.content.Intent;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.CarabaoApp;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.util.KeychainHelper;

import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestCase {

    @Test
    public void continuingAsGuestOpensTheFeaturedFeed() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_guest_button).performClick();
        waitFor("the guest session", () -> shadowOf(login).peekNextStartedActivity() != null);
        final MainActivity main = next(login, MainActivity.class);
        waitFor("the featured reviews", () -> screenText(main).contains("Rich tonkotsu broth"));
        // Only featured reviews reach the guest feed, so a non-featured review's text is absent.
        assertFalse(screenText(main).contains("Decent pasta"));
    }

    @Test
    public void aCachedSessionOpensTheFeedWithoutSigningInAgain() throws Exception {
        signIn("fb-token-ana");
        // The in-memory session is gone but the stored one remains, so the next LoginActivity has
        // to find it by itself.
        restartProcess();

        final LoginActivity login = launch(LoginActivity.class, null);
        // LoginActivity finishes at once when a cached session exists and moves on to
        // MainActivity.
        assertTrue(login.isFinishing());
        final MainActivity main = next(login, MainActivity.class);
        waitFor("Ana's feed", () -> screenText(main).contains("Rich tonkotsu broth"));
        assertEquals("Ana", User.getCurrentUser().getFirstName());
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsClosesTheSession() throws Exception {
        // A session cached by an earlier run whose token has since been revoked.
        KeychainHelper.setPassword("com.solrolia.carabao.session.auth_token", "revoked-token");
        // These two keychain entries make a session count as cached without any sign-in.
        KeychainHelper.setPassword("com.solrolia.carabao.session.user_id", "1");

        // The answers come once MainActivity is up, as they would over a real network.
        final CountDownLatch mainIsUp = new CountDownLatch(1);
        List<Interceptor> interceptors = RestClient.getInstance().getHttpClient().interceptors();
        Interceptor slowNetwork = chain -> {
            try {
                mainIsUp.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interruption is wrapped in IOException, the checked exception
                // Interceptor.intercept may throw.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        };
        // The list belongs to the shared client, so the interceptor is removed in finally to keep
        // it out of later tests.
        interceptors.add(slowNetwork);
        try {
            final MainActivity main = next(launch(LoginActivity.class, null), MainActivity.class);
            mainIsUp.countDown();
            waitFor("MainActivity to close", main::isFinishing);
        } finally {
            // Counted down again in case launch or next threw first, so no request thread waits
            // out the timeout.
            mainIsUp.countDown();
            interceptors.remove(slowNetwork);
        }
        // With the in-memory session cleared, the check covers the stored entries: the 401 erased
        // them too.
        Session.setActiveSession(null);
        assertFalse(Session.getActiveSession().isCached());
    }

    @Test
    public void signingUpWithANewFacebookAccountOpensTheAppAsAMember() throws Exception {
        signIn("fb-token-new-member");

        User user = User.getCurrentUser();
        assertEquals("New", user.getFirstName());
        assertFalse(user.isGuest());
    }

    @Test
    public void aGuestWhoSignsInAtTheGateHasTheLikeDone() throws Exception {
        continueAsGuest();
        final ReviewActivity review = openReview(2);

        review.findViewById(R.id.review_social_like_unlike).performClick();
        // Liking as a guest starts LoginActivity for a result, flagged as a guest action with the
        // identifier "Like".
        ShadowActivity.IntentForResult request = shadowOf(review).getNextStartedActivityForResult();
        assertTrue(request.intent.getBooleanExtra(LoginActivity.EXTRA_GUEST_ACTION, false));
        assertEquals("Like", request.intent.getStringExtra(LoginActivity.EXTRA_GUEST_ACTION_IDENTIFIER));

        final LoginActivity login = launch(LoginActivity.class, request.intent);
        logInWithFacebook(login, "fb-token-ben");
        waitFor("the sign-in", login::isFinishing);
        // Passes the login screen's result to the review screen, which then performs the deferred
        // like.
        returnResult(login, review, request.intent);

        waitFor("the like", () -> screenText(review).contains("Unlike"));
        // The server's likes list now includes the member who signed in at the gate.
        assertTrue(serverGet("/reviews/2/likes", "token-ana").contains("\"first_name\":\"Ben\""));
    }

    @Test
    public void aGuestWhoChoosesNotNowStaysAGuestAndNothingIsLiked() throws Exception {
        continueAsGuest();
        final ReviewActivity review = openReview(2);

        review.findViewById(R.id.review_social_like_unlike).performClick();
        Intent request = shadowOf(review).getNextStartedActivityForResult().intent;
        final LoginActivity login = launch(LoginActivity.class, request);
        login.findViewById(R.id.login_guest_button).performClick();
        // Choosing guest on this screen finishes it synchronously, with no wait needed.
        assertTrue(login.isFinishing());
        returnResult(login, review, request);

        assertTrue(User.getCurrentUser().isGuest());
        assertFalse(screenText(review).contains("Unlike"));
        assertFalse(serverGet("/reviews/2/likes", "token-ana").contains("Guest"));
    }

    @Test
    public void aSuspendedAccountIsToldSoAndTheGuestStaysSignedIn() throws Exception {
        continueAsGuest();
        final ReviewActivity review = openReview(2);
        review.findViewById(R.id.review_social_like_unlike).performClick();
        final LoginActivity login = launch(LoginActivity.class, shadowOf(review).getNextStartedActivityForResult().intent);

        logInWithFacebook(login, "fb-token-dan");
        waitFor("the alert", () -> screenText(login).contains(login.getString(R.string.login_suspended_message)));
        assertFalse(login.isFinishing());
        // The 403 came from the log-in request, so the guest's own session stays open.
        assertTrue(Session.getActiveSession().isOpen());
        assertTrue(User.getCurrentUser().isGuest());
    }

    private ReviewActivity openReview(long id) throws Exception {
        final ReviewActivity review = launch(ReviewActivity.class,
                new Intent().putExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, id));
        waitFor("the review", () -> screenText(review).contains(review.getString(R.string.like_review)));
        return review;
    }

    /**
     * Feeds login's recorded result code and data to the caller for the given request intent.
     */
    private static void returnResult(LoginActivity login, Activity caller, Intent request) {
        shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** What a new process would have: no open session, the client without its auth header. */
    private static void restartProcess() {
        Session.setActiveSession(null);
        RestClient.getInstance().configure(CarabaoApp.getInstance());
        // Checks that reconfiguring left no Authorization header from the earlier signed-in run.
        assertNull(RestClient.getInstance().getBaseHeaders().get("Authorization"));
    }
}
