package com.solrolia.carabao.rules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solrolia.carabao.activity.LoginActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.util.GuestManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GuestManager: a guest's protected action waits for a sign-in and runs only once it succeeds. */
public class GuestGateTest extends RulesTestCase {

    private int mLikes;

    private final GuestManager.Action mLike = new GuestManager.Action() {
        @Override
        protected void execute(Context context) {
            mLikes++;
        }
    };

    private static Intent result(int actionCode) {
        return new Intent().putExtra(GuestManager.EXTRA_ACTION_CODE_KEY, actionCode);
    }

    /** The sign-in the gate started for the guest's action. */
    private static Intent signInFor(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GuestManager.REQUEST_CODE_SIGN_IN, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra(LoginActivity.EXTRA_GUEST_ACTION, false));
        return started.intent;
    }

    @Test
    public void aGuestsActionRunsOnlyAfterASuccessfulSignIn() throws Exception {
        final MainActivity main = signInAsGuest();
        GuestManager gate = new GuestManager(main);

        // Refused: a result for another action, then "not now", which also drops the action.
        gate.protectAction(GuestManager.ActionIdentifier.LIKE_REVIEW, mLike);
        int code = signInFor(main).getIntExtra(GuestManager.EXTRA_ACTION_CODE_KEY, -1);
        gate.onProtectedActionResult(GuestManager.REQUEST_CODE_SIGN_IN, Activity.RESULT_OK, result(code + 1));
        gate.onProtectedActionResult(GuestManager.REQUEST_CODE_SIGN_IN, Activity.RESULT_CANCELED, result(code));
        gate.onProtectedActionResult(GuestManager.REQUEST_CODE_SIGN_IN, Activity.RESULT_OK, result(code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mLikes);

        // Signed in from the gate's login screen: the action runs once, after the result returns.
        gate.protectAction(GuestManager.ActionIdentifier.LIKE_REVIEW, mLike);
        final LoginActivity login = launch(LoginActivity.class, signInFor(main));
        logInWithFacebook(login, "fb-token-ana");
        waitFor("the login result", login::isFinishing);
        Intent data = shadowOf(login).getResultIntent();
        gate.onProtectedActionResult(GuestManager.REQUEST_CODE_SIGN_IN, shadowOf(login).getResultCode(), data);
        assertEquals(0, mLikes);
        shadowOf(Looper.getMainLooper()).idle();
        gate.onProtectedActionResult(GuestManager.REQUEST_CODE_SIGN_IN, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mLikes);

        // Ana is no guest: her actions run at once.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // drops the starts seen so far
        }
        gate.protectAction(GuestManager.ActionIdentifier.LIKE_REVIEW, mLike);
        assertEquals(2, mLikes);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
