package com.solrolia.carabao.rules;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Signs the rule tests in through the app's own login screen. */
abstract class RulesTestCase extends AppTestCase {

    /** Continues as guest from the login screen, which then closes, and opens the main screen. */
    static MainActivity signInAsGuest() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        login.findViewById(R.id.login_guest_button).performClick();
        waitFor("the guest session", () -> shadowOf(login).peekNextStartedActivity() != null);
        controller.pause().stop().destroy();
        return next(login, MainActivity.class);
    }
}
