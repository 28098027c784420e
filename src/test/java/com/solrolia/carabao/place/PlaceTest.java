/*
 * Robolectric tests of the place screens, run against the test server. openPlace signs in,
 * launches PlaceActivity with a place id extra and waits until the action row has rendered. The
 * tests then click buttons and check either the intent the activity started or the text of the
 * next activity. The helpers chain: openReport goes through openInfo, and openInfo goes through
 * openPlace. installActivity registers a fake app in Robolectric's package manager so that an
 * implicit intent has a handler to resolve to.
 */
package com.solrolia.carabao.place;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.PlaceEditInfoActivity;
import com.solrolia.carabao.activity.PlaceInfoActivity;
import com.solrolia.carabao.activity.PlaceMenuActivity;
import com.solrolia.carabao.section.core.SectionAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's profile, directions and call, menu, info, and the wrong-info report. */
@Config(qualifiers = "h1600dp")
public class PlaceTest extends AppTestCase {
    /**
     * Place ids passed as PlaceActivity's place-id extra. The assertions expect the names, texts,
     * menu and hours that the test server returns for each id.
     */
    private static final long LOLAS_KITCHEN = 1, SAKURA_RAMEN = 2;

    @Test
    public void profileShowsThePlaceItsStatsAndReviews() throws Exception {
        final PlaceActivity place = openPlace(LOLAS_KITCHEN);
        // Reviews arrive after the place header, so the test waits on a review's text before
        // reading the whole screen once.
        waitFor("the reviews", () -> screenText(place).contains("Best kare-kare in Makati. Went with Carla!"));
        String screen = screenText(place);
        // startsWith pins name, cuisine and address as the first three lines of the rendered text,
        // in that order.
        assertTrue(screen, screen.startsWith("Lola's Kitchen\nFilipino\n12 Jupiter St, Makati\n"));
        assertTrue(screen, screen.contains("2\nReviews\n2\nReviewers\n0\nRecommendations"));
        // Comparing indexOf values checks the order: the author's 2nd review must render above the
        // other author's 1st review.
        assertTrue(screen, screen.indexOf("Carla R.\n2nd review") < screen.indexOf("Ben C.\n1st review"));
        // Checks that the action row labels appear in this exact order with nothing between them.
        assertTrue(screen, screen.contains("Review\nCall\nAdd to List\nMenu\nInfo"));
    }

    @Test
    public void callDialsThePlaceAndDirectionsOpenMaps() throws Exception {
        // Without a registered ACTION_DIAL handler for the tel scheme, the dial intent would have
        // nothing to resolve to, which is the case the next test covers.
        installActivity("com.example.dialer", new IntentFilter(Intent.ACTION_DIAL), "tel");
        PlaceActivity place = openPlace(LOLAS_KITCHEN);
        place.findViewById(R.id.place_action_call_button).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the later
        // tapDirections reads only the directions intent.
        Intent dial = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+6325550101"), dial.getData());

        Intent directions = tapDirections(place);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        // The destination is daddr with latitude and longitude at six decimals, followed by the
        // place name in parentheses.
        assertEquals("http://maps.google.com/maps?daddr=14.556000,121.023000 (Lola's Kitchen)",
                directions.getData().toString());
    }

    @Test
    public void withNoMapsAppOrDialerTheTapsStartNothing() throws Exception {
        // With checkActivities on, Robolectric refuses to start an intent that no installed
        // activity resolves, and no dialer or maps app is registered here. The asserts show that
        // the app starts nothing instead of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final PlaceActivity place = openPlace(LOLAS_KITCHEN);
        place.findViewById(R.id.place_action_call_button).performClick();
        assertNull(shadowOf(place).getNextStartedActivity());
        assertNull(tapDirections(place));
        // The missing maps app is reported with an alert. Nothing says so for the missing dialer.
        waitFor("the alert", () -> screenText(place).contains("No Map App\nInstall a map app to get directions."));
    }

    @Test
    public void menuListsItemsWithTheirOptions() throws Exception {
        PlaceActivity place = openPlace(LOLAS_KITCHEN);
        place.findViewById(R.id.place_action_menu_button).performClick();
        final PlaceMenuActivity menu = next(place, PlaceMenuActivity.class);
        waitFor("the menu", () -> screenText(menu).contains("Leche flan"));
        String screen = screenText(menu);
        // One item's options share a line, joined by "   I   ". An item with a single option shows
        // just that option and its price.
        assertTrue(screen, screen.contains("Kare-kare\nOxtail in peanut sauce with bagoong.\nSolo ₱280   I   Sharing ₱520\n"
                + "Chicken adobo\nBraised in vinegar and soy.\nRegular ₱220\nLeche flan\nCaramel custard.\nSlice ₱90"));
    }

    @Test
    public void infoShowsWeeklyHoursPriceRangeAndPaymentOptions() throws Exception {
        PlaceActivity place = openPlace(SAKURA_RAMEN);
        PlaceInfoActivity info = openInfo(place);
        String screen = screenText(info);
        // A day with two ranges lists them on separate lines under the day name. A day with no
        // hours shows "Closed".
        assertTrue(screen, screen.contains("Sunday\n11:00a - 2:00p\n5:00p - 10:00p\nMonday\nClosed\nTuesday\n11:00a - 2:00p\n"));
        assertTrue(screen, screen.contains("Price Range\n₱300 - ₱600\n"));
        // Payment options are child views with no text, so they are identified by content
        // description and checked in order.
        ViewGroup payments = (ViewGroup) info.findViewById(R.id.place_info_payment_options_container);
        assertEquals(2, payments.getChildCount());
        assertEquals("Cash", payments.getChildAt(0).getContentDescription());
        assertEquals("Visa", payments.getChildAt(1).getContentDescription());
    }

    @Test
    public void reportingWrongInfoSendsTheTickedIssues() throws Exception {
        PlaceEditInfoActivity report = openReport(LOLAS_KITCHEN);
        // With no free text, the server takes the report only if the ticked issue reaches it.
        ((CheckBox) report.findViewById(R.id.edit_place_info_phone)).setChecked(true);
        shadowOf(report).clickMenuItem(R.id.menu_item_send);
        // The activity finishing is the sign that the send completed; RESULT_OK then confirms it.
        waitFor("the report to be sent", report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    @Test
    public void aReportWithNoIssueTickedIsNotSent() throws Exception {
        final PlaceEditInfoActivity report = openReport(LOLAS_KITCHEN);
        // Free text alone does not make the form valid.
        ((EditText) report.findViewById(R.id.mail_form_content)).setText("Something is off.");
        shadowOf(report).clickMenuItem(R.id.menu_item_send);
        // The invalid-form alert must show, and the activity must stay open.
        waitFor("the alert", () -> screenText(report).contains(report.getString(R.string.mail_form_invalid_title)));
        assertFalse(report.isFinishing());
    }

    // Helpers

    /** Signs in and opens the place as a link to it does (the place/:id route). */
    private static PlaceActivity openPlace(long id) throws Exception {
        // signIn's returned activity is used only as the Context of the launch intent.
        Activity main = signIn("fb-token-ana");
        final PlaceActivity place = launch(PlaceActivity.class,
                new Intent(main, PlaceActivity.class).putExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, id));
        // "Info\n" is the last label of the action row, so finding it means the place has loaded
        // and the buttons are present.
        waitFor("the place", () -> screenText(place).contains("Info\n"));
        return place;
    }

    private static PlaceInfoActivity openInfo(PlaceActivity place) {
        place.findViewById(R.id.place_action_info_button).performClick();
        // The click's startActivity is processed on the main looper, so the looper is idled before
        // next() reads the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return next(place, PlaceInfoActivity.class);
    }

    private static PlaceEditInfoActivity openReport(long id) throws Exception {
        PlaceInfoActivity info = openInfo(openPlace(id));
        // Reaches the report form only through the info screen's edit control, the same path a
        // user takes.
        info.findViewById(R.id.place_info_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(info, PlaceEditInfoActivity.class);
    }

    /** Expands the place's map, where the directions button shows, and taps it. */
    private static Intent tapDirections(PlaceActivity place) {
        // Precondition: the adapter must hold the map section, or the search loop below never
        // ends.
        RecyclerView list = (RecyclerView) place.findViewById(android.R.id.list);
        SectionAdapter adapter = (SectionAdapter) list.getAdapter();
        // Walks adapter positions from 0 until the section active at that position is the map
        // section. For example, with header rows at 0 and 1 and the map at 2, row becomes 2.
        int row = 0;
        while (adapter.getActiveSectionByPosition(row) != adapter.getSection(PlaceActivity.SECTION_MAP)) {
            row++;
        }
        // Tapping the map row expands it. This depends on a view holder being laid out for that
        // position.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Advances the main looper clock by one second so that delayed work from the expansion
        // runs before the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The directions button must be shown before it is tapped, so a hidden button fails here
        // rather than silently doing nothing.
        assertTrue(shown(place, R.id.place_profile_directions_button));
        place.findViewById(R.id.place_profile_directions_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity, which
        // withNoMapsAppOrDialerTheTapsStartNothing relies on.
        return shadowOf(place).getNextStartedActivity();
    }

    private static void installActivity(String packageName, IntentFilter filter, String scheme) {
        // The activity class name is derived from the package, e.g. "com.example.dialer.Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // startActivity only resolves implicit intents to activities whose filter includes
        // CATEGORY_DEFAULT, so the filter must carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The component has to exist in the package manager before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
