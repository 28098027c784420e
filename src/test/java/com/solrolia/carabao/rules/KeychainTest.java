package com.solrolia.carabao.rules;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.model.Session;
import com.solrolia.carabao.util.KeychainHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session token is kept encrypted by KeychainHelper; a value that was altered is not used. */
public class KeychainTest extends RulesTestCase {

    private static final String TOKEN_KEY = "com.solrolia.carabao.session.auth_token";

    @Test
    public void theStoredTokenIsEncryptedAndAnAlteredOneIsDropped() throws Exception {
        signInAsGuest();
        String token = Session.getActiveSession().getAuthenticationToken();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String stored = prefs.getString(TOKEN_KEY, null);
        assertFalse(stored.contains(token));
        // Read back as the next start of the app does.
        Session resumed = new Session();
        assertTrue(resumed.isCached());
        assertEquals(token, resumed.getAuthenticationToken());

        // One character of the cipher text changed: the value fails its check and reads as absent.
        int at = stored.lastIndexOf(':') + 1;
        String altered = stored.substring(0, at) + (stored.charAt(at) == 'A' ? 'B' : 'A') + stored.substring(at + 1);
        prefs.edit().putString(TOKEN_KEY, altered).commit();
        assertNull(KeychainHelper.getPassword(TOKEN_KEY));
        assertFalse(new Session().isCached());
        prefs.edit().putString(TOKEN_KEY, "not-a-stored-value").commit();
        assertNull(KeychainHelper.getPassword(TOKEN_KEY));

        // So the next start asks to log in again instead of resuming the session.
        Session.setActiveSession(null);
        LoginActivity login = launch(LoginActivity.class, null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
