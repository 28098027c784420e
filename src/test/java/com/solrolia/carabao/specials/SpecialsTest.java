/*
 * Robolectric tests for a place's special screen and the saved specials list. Most tests sign in,
 * reach a PlaceSpecialActivity through openSpecial, act on it through the options-menu save action
 * or the redeem code field, and then check the screen's text. Some tests also check what the
 * server holds. Time moves only by idling the main looper, and conditions that settle later are
 * polled with waitFor. One test also reads live thread stacks through analyticsUploading to find
 * when an analytics request is in flight.
 */
package com.solrolia.carabao.specials;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.ListSavedSpecialsActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.PlaceSpecialActivity;
import com.solrolia.carabao.fragment.ListsFragment;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.SalesAnalytics;
import com.solrolia.carabao.util.UrlRouter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's special (save, unsave, redeem) and the saved specials list. */
@Config(qualifiers = "h1600dp")
public class SpecialsTest extends AppTestCase {

    @Test
    public void viewSaveUnsaveAndRedeemASpecialFromThePlaceProfile() throws Exception {
        final PlaceSpecialActivity special = openSpecial(signInAsAna());
        String screen = screenText(special);
        // Only the start of the text is fixed: the countdown digits after "Ends in" change from
        // second to second, so the rest is matched with contains.
        assertTrue(screen, screen.startsWith("Free pastry with any latte*\nEnds in\n"));
        assertTrue(screen, screen.contains("Bean There\nAyala Ave, Makati\n*Get a pastry of your choice with any latte.\n"
                + "One per customer per day.\n"));

        tapSave(special);
        // The save is waited for, not asserted at once, because the label and server checks below
        // only hold once it has completed.
        waitFor("the saved notice", () -> screenText(special).contains("Special Saved\nYou can find it in your saved specials."));
        assertEquals("Saved", saveLabel(special));
        // Reading the server's saved list with Ana's token confirms the save reached the server as
        // well as changing the label.
        assertTrue(serverGet("/specials/saved", "token-ana").contains("Free pastry with any latte"));
        tapSave(special);
        waitFor("the removed notice", () -> screenText(special).contains("Special Removed"));
        assertEquals("Save", saveLabel(special));
        // After unsaving, the server answers an empty JSON array.
        assertEquals("[]", serverGet("/specials/saved", "token-ana"));

        enterCode(special, "BEAN2015");
        // The alternation allows one tick between redeeming and reading the screen. For example,
        // 900 s shows as 0 hrs 15 min 0 sec, and one second later as 0 hrs 14 min 59 sec.
        screen = screenText(special);
        // The redemption's 900 seconds run from the network clock.
        assertTrue(screen, screen.matches("(?s)Redeemed\nFree pastry with any latte\\*\nExpires in\n0\nhrs\n(15\nmin\n0|14\nmin\n59)\nsec\n.*"));
    }

    @Test
    public void savedSpecialsShowInTheListsTabAndCanBeRemoved() throws Exception {
        MainActivity main = signInAsAna();
        final PlaceSpecialActivity special = openSpecial(main);
        tapSave(special);
        waitFor("the saved notice", () -> screenText(special).contains("Special Saved"));

        // The same tag string names the tab to tap and the fragment looked up below.
        tapMainTab(main, "com.solrolia.carabao.tab.Lists");
        final ListsFragment lists = (ListsFragment) main.getSupportFragmentManager().findFragmentByTag("com.solrolia.carabao.tab.Lists");
        // The row reads the list title and then its count. The count is 1 because of the single
        // save above.
        waitFor("the lists", () -> screenText(main).contains("Saved Specials\n1\n"));
        RecyclerView rows = (RecyclerView) lists.getView().findViewById(android.R.id.list);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        final ListSavedSpecialsActivity saved = next(main, ListSavedSpecialsActivity.class);
        waitFor("the saved special's place", () -> screenText(saved).contains("Bean There"));
        assertTrue(screenText(saved), screenText(saved).contains("Bean There\nCoffee Shops\nAyala Ave, Makati\n  Special Free pastry with any latte\n"));

        RecyclerView places = (RecyclerView) saved.findViewById(android.R.id.list);
        // A long press opens a dialog, and its first item removes the special; the wait for the
        // empty-list text below shows the removal happened.
        places.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the empty list", () -> screenText(saved).startsWith("Save your favorite   Specials!\n"));
    }

    @Test
    public void aRedeemedSpecialExpiresAfterItsInterval() throws Exception {
        final PlaceSpecialActivity special = openSpecial(signInAsAna());
        enterCode(special, "BEAN2015");
        assertTrue(screenText(special).startsWith("Redeemed\n"));
        // The countdown and the expiry check tick once a second on a timer of their own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        waitFor("one minute left", () -> screenText(special).matches("(?s)Redeemed\n.*Expires in\n0\nhrs\n[01]\nmin\n.*"));
        // 62 s more brings the total to 14 × 60 + 62 = 902 s, past the 900-second interval, so the
        // next tick shows the special as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        waitFor("the special to expire", () -> screenText(special).startsWith("Expired\nFree pastry with any latte*\n"));
        assertFalse(screenText(special).contains("Expires in"));
    }

    @Test
    public void aRedemptionEnteredWhileTheLastUploadAwaitsItsAnswerStillReachesTheServer() throws Exception {
        // Ben, so that Ana's specials stay unredeemed on the server for the other tests.
        final PlaceSpecialActivity special = openSpecial(signIn("fb-token-ben"));
        // The last controller in sLaunched is taken as the special's screen, so that it can be
        // paused and resumed inside the block.
        ActivityController<?> screen = sLaunched.get(sLaunched.size() - 1);
        // Holding the lock on store() keeps server requests that need it from being answered. That
        // is how the upload's answer is held back until the block ends.
        synchronized (store()) {
            // Ben leaves the app for 15 s, so the special's impression goes up; its answer waits.
            screen.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // The wait ends only once a thread is inside the analytics request, so the redemption
            // below is entered while that request is open.
            waitFor("the upload to be sent", SpecialsTest::analyticsUploading);
            screen.resume();
            // Redeeming runs on the main thread and needs no answer; the fetches the resume queued wait.
            enterCode(special, "BEAN2015");
            waitFor("the redemption", () -> screenText(special).startsWith("Redeemed\n"));
        }
        // Only after the lock is released can the server record the redemption, so its mRedeemed
        // map is polled until it is non-empty.
        waitFor("the redemption on the server", () -> !((Map<?, ?>) storeField("mRedeemed")).isEmpty());
    }

    @Test
    public void aWrongCodeIsRejectedAndCleared() throws Exception {
        final PlaceSpecialActivity special = openSpecial(signInAsAna());
        EditText field = (EditText) special.findViewById(R.id.special_redeem_code);
        // A seven-character code is left in the field untouched. Only the wrong eight-character
        // code below brings the alert and clears the field.
        field.setText("BEAN201");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BEAN201", field.getText().toString());
        field.setText("BEAN2016");
        waitFor("the invalid code alert", () -> screenText(special).contains("Invalid Code"));
        // A rejected code empties the field, and the screen stays on the unredeemed special ("Ends
        // in").
        assertEquals("", field.getText().toString());
        assertTrue(screenText(special).startsWith("Free pastry with any latte*\nEnds in\n"));
    }

    @Test
    public void aSpecialNotYetStartedShowsAsNotRedeemableEvenOnceStored() throws Exception {
        MainActivity main = signInAsAna();
        // Place 4 is opened first so that its data is loaded before the special link is followed.
        final PlaceActivity place = launch(PlaceActivity.class,
                new Intent(main, PlaceActivity.class).putExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, 4L));
        waitFor("the place", () -> screenText(place).contains("Info\n"));
        // A link to the special (place/:place_id/special/:id) opens it; the second time it is stored.
        for (int i = 0; i < 2; i++) {
            final PlaceSpecialActivity special = launch(PlaceSpecialActivity.class,
                    UrlRouter.sharedRouter().buildIntentForUrl(main, "place/4/special/3"));
            // This not-yet-started special is shown with the "Expired" heading and no countdown,
            // on both passes.
            waitFor("the special", () -> screenText(special).startsWith("Expired\nOpening week: free tiramisu*\n"));
            assertFalse(screenText(special).contains("Ends in"));
            // The code field is hidden, so the special cannot be redeemed from this screen.
            assertFalse(special.findViewById(R.id.special_redeem_code).isShown());
        }
    }

    // Helpers

    private static MainActivity signInAsAna() throws Exception {
        return signIn("fb-token-ana");
    }

    /** Opens Bean There, whose special is running, and taps the special bar on its profile. */
    private static PlaceSpecialActivity openSpecial(MainActivity main) throws Exception {
        // Place 3 is Bean There, the place whose running special the tests redeem.
        final PlaceActivity place = launch(PlaceActivity.class,
                new Intent(main, PlaceActivity.class).putExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, 3L));
        // The special bar is a sticky section: where it sits among the rows depends on the layout.
        waitFor("the special bar", () -> screenText(place).contains("Info\n")
                && screenText(place).contains("\nFree pastry with any latte\n"));
        place.findViewById(R.id.place_special).performClick();
        // Idling runs the click's queued work so that next can find the activity it started.
        shadowOf(Looper.getMainLooper()).idle();
        final PlaceSpecialActivity special = next(place, PlaceSpecialActivity.class);
        // The "Save" label appearing is the sign that the special's content and menu have loaded.
        waitFor("the special", () -> screenText(special).contains("Save\n"));
        return special;
    }

    /** Whether the app's analytics thread is inside a request. */
    private static boolean analyticsUploading() {
        // A thread counts only when its own stack holds both a frame from SalesAnalytics (prefix
        // match, so nested classes count too) and a RestRequest frame. The flags are reset for
        // each thread, so frames from two different threads never combine.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean analytics = false, sending = false;
            for (StackTraceElement frame : stack) {
                analytics |= frame.getClassName().startsWith(SalesAnalytics.class.getName());
                sending |= frame.getClassName().equals(RestRequest.class.getName());
            }
            if (analytics && sending) {
                return true;
            }
        }
        return false;
    }

    private static void tapSave(PlaceSpecialActivity special) {
        View action = shadowOf(special).getOptionsMenu().findItem(R.id.menu_item_save_special).getActionView();
        // The action must be enabled, otherwise the click would do nothing and later waits would
        // time out with no clear cause.
        assertTrue(action.isEnabled());
        action.performClick();
    }

    private static String saveLabel(PlaceSpecialActivity special) {
        // The action view's text is "Save" or "Saved", depending on whether the special is
        // currently saved.
        return ((TextView) shadowOf(special).getOptionsMenu().findItem(R.id.menu_item_save_special).getActionView())
                .getText().toString();
    }

    private static void enterCode(PlaceSpecialActivity special, String code) {
        ((EditText) special.findViewById(R.id.special_redeem_code)).setText(code);
        // Idling runs the main-thread work triggered by the text change, so any redemption result
        // is on screen when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
