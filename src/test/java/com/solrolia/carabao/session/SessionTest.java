package com.solrolia.carabao.session;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestCase {

    @Test
    public void continuingAsGuestOpensTheFeaturedFeed() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_guest_button).performClick();
        waitFor("the guest session", () -> shadowOf(login).peekNextStartedActivity() != null);
        final MainActivity main = next(login, MainActivity.class);
        waitFor("the featured reviews", () -> screenText(main).contains("Rich tonkotsu broth"));
        assertFalse(screenText(main).contains("Decent pasta"));
    }
}
