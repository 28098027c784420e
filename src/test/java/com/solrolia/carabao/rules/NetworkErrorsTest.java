package com.solrolia.carabao.rules;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.BusProvider;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How a failed request reaches the user: through RestClient's events and each screen's NetworkErrorHandler. */
public class NetworkErrorsTest extends RulesTestCase {

    public static class UnauthorizedEvents {
        Uri uri;

        @Subscribe
        public void onUnauthorized(RestClient.UnauthorizedRequestEvent event) {
            uri = event.uri;
        }
    }

    @Test
    public void aRejectedTokenSignsOutButARejectedFacebookLoginDoesNot() throws Exception {
        // A request whose token the server no longer accepts (401) closes the session and the main screen.
        final MainActivity main = signInAsGuest();
        execute("/profile", "expired-token");
        waitFor("the sign-out", main::isFinishing);
        assertFalse(Session.getActiveSession().isOpen());
        assertFalse(new Session().isCached());

        // A guest whose Facebook login is refused (Dan is suspended: 403) stays signed in as guest.
        final MainActivity guest = signInAsGuest();
        final UnauthorizedEvents events = new UnauthorizedEvents();
        BusProvider.getInstance().register(events);
        final LoginActivity login = launch(LoginActivity.class,
                new Intent().putExtra(LoginActivity.EXTRA_GUEST_ACTION, true));
        logInWithFacebook(login, "fb-token-dan");
        waitFor("the refused login", () -> events.uri != null && screenText(login).contains("Couldn't sign in"));
        assertEquals("/users/auth/facebook", events.uri.getPath());
        assertTrue(Session.getActiveSession().isOpen());
        assertTrue(User.getCurrentUser().isGuest());
        assertFalse(guest.isFinishing());
    }

    @Test
    public void unavailableServiceAndConnectionFailuresAlertTheOpenScreen() throws Exception {
        final LoginActivity screen = launch(LoginActivity.class, null);
        // A path the server doesn't know (404) is left to the screen that asked: no alert.
        execute("/no-such-resource", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screenText(screen).contains("No Connection"));

        // An answer that is not JSON fails to parse and is shown as a connection problem.
        execute("/images/menu.jpg", null);
        waitFor("the network alert", () -> screenText(screen).contains("No Connection"));
        assertFalse(screenText(screen).contains("Service Unavailable"));

        // The stand-in sends no 503 or 408: the client gets the error a request makes of such an answer.
        final LoginActivity second = launch(LoginActivity.class, null);
        RestClient.getInstance().onRequestError(httpError(503));
        waitFor("the maintenance alert", () -> screenText(second).contains("Service Unavailable"));
        final LoginActivity third = launch(LoginActivity.class, null);
        RestClient.getInstance().onRequestError(httpError(408));
        waitFor("the timeout alert", () -> screenText(third).contains("No Connection"));
    }

    private static void execute(String path, String token) throws InterruptedException {
        final RestRequest<Object> request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.GET, path);
        if (token != null) {
            request.addHeader("Authorization", Credentials.basic(token, "X"));
        }
        Thread thread = new Thread(request::execute);
        thread.start();
        thread.join();
    }

    private static RestError httpError(int code) {
        String url = sServer.url() + "/feed";
        Response response = new Response.Builder().request(new Request.Builder().url(url).build())
                .protocol(Protocol.HTTP_1_1).code(code).build();
        return RestError.httpError(url, response);
    }
}
