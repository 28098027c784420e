/*
 * Tests the Lists tab, the places inside a list and a place's Add to List screen against the test
 * server. Each test acts in the app as a signed-in member, then reads the server back through call
 * with the member's token to confirm the change. listWithPlaces creates a list directly on the
 * server before the app opens, and listId and placesOf read the outcome. Rows are found by their
 * text, and tick reports whether a list row's selection mark is visible.
 */
package com.solrolia.carabao.lists;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.AddPlaceToListActivity;
import com.solrolia.carabao.activity.ListPlacesActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.fragment.ListsFragment;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTestCase {

    @Test
    public void theListsTabShowsYourListsAndMakesNewOnes() throws Exception {
        // The tab shows the built-in Recommendations list beside the member's own. A list row's
        // count view holds its number of places, 2 here.
        final MainActivity main = listsTab(signIn("fb-token-ana"), "Date night");
        assertTrue(screenText(main).contains("Recommendations"));
        assertEquals("2", ((TextView) row(textView(main, "Date night")).findViewById(R.id.list_item_list_count))
                .getText().toString());

        TextView field = (TextView) main.findViewById(R.id.create_list_field);
        field.setText("Rainy day lunches");
        // A new list is made through the field's IME Done action. Success shows the row, stores
        // the list on the server and empties the field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the new list", () -> find(main.getWindow().getDecorView(), "Rainy day lunches") != null);
        waitFor("the list on the server", () -> listId("token-ana", "Rainy day lunches") != 0);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aLongPressDeletesACustomList() throws Exception {
        String token = member("fb-token-list-deleter");
        listWithPlaces(token, "Old haunts");
        final MainActivity main = listsTab(signIn("fb-token-list-deleter"), "Old haunts");

        // A long press on a custom list opens a dialog whose first item deletes it. The list
        // leaves the server first, then the screen.
        row(textView(main, "Old haunts")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the list to go from the server", () -> listId(token, "Old haunts") == 0);
        waitFor("the list to go", () -> find(main.getWindow().getDecorView(), "Old haunts") == null);
    }

    @Test
    public void onlyCustomListsOfferDelete() throws Exception {
        MainActivity main = listsTab(signIn("fb-token-ana"), "Recommendations");
        row(textView(main, "Recommendations")).performLongClick();
        // No dialog appears at all for Recommendations, so the latest alert dialog stays null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBlankListNameMakesNoList() throws Exception {
        String token = member("fb-token-blank-list");
        MainActivity main = listsTab(signIn("fb-token-blank-list"), "Recommendations");
        TextView field = (TextView) main.findViewById(R.id.create_list_field);
        field.setText("   ");
        // A name of only spaces is refused: the field keeps its three spaces and the server still
        // holds a single list.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("a moment", () -> true);
        assertEquals("   ", field.getText().toString());
        assertEquals(1, ((JSONArray) call("GET", token, "/lists", null)).size());
    }

    @Test
    public void aListShowsItsPlacesAndALongPressRemovesOne() throws Exception {
        String token = member("fb-token-list-viewer");
        // The list is built with places 3 and 1. Tapping its row opens ListPlacesActivity, titled
        // with the list's name.
        long id = listWithPlaces(token, "Coffee crawl", 3, 1);
        MainActivity main = listsTab(signIn("fb-token-list-viewer"), "Coffee crawl");

        row(textView(main, "Coffee crawl")).performClick();
        final ListPlacesActivity places = next(main, ListPlacesActivity.class);
        waitFor("the places", () -> screenText(places).contains("Lola's Kitchen"));
        assertEquals("Coffee crawl", places.getTitle().toString());

        // The first item of the long-press dialog removes the place. The server list drops from
        // two places to one, the row goes and the other place stays.
        row(textView(places, "Lola's Kitchen")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the place to go from the server", () -> placesOf(token, id).size() == 1);
        waitFor("the place to go", () -> find(places.getWindow().getDecorView(), "Lola's Kitchen") == null);
        assertTrue(screenText(places).contains("Bean There"));
    }

    @Test
    public void aPlaceIsAddedToAListFromItsProfileAndRemovedAgain() throws Exception {
        final String token = member("fb-token-list-adder");
        final long id = listWithPlaces(token, "Sweet tooth");
        // Opens Add to List for place 6, which also checks that Recommendations is not offered
        // there.
        final AddPlaceToListActivity lists = addToListsOf(signIn("fb-token-list-adder"), 6);

        // Each tap on a list row toggles the place: the first adds place 6 and shows the tick, the
        // second removes it and hides the tick.
        row(textView(lists, "Sweet tooth")).performClick();
        waitFor("the place in the list", () -> placesOf(token, id).size() == 1);
        waitFor("the tick", () -> tick(lists, "Sweet tooth"));

        row(textView(lists, "Sweet tooth")).performClick();
        waitFor("the place out of the list", () -> placesOf(token, id).isEmpty());
        waitFor("no tick", () -> !tick(lists, "Sweet tooth"));
    }

    @Test
    public void aListMadeWhileAddingAPlaceHoldsThePlace() throws Exception {
        final String token = member("fb-token-list-maker");
        listWithPlaces(token, "Brunch");
        final AddPlaceToListActivity lists = addToListsOf(signIn("fb-token-list-maker"), 6);
        TextView field = (TextView) lists.findViewById(R.id.create_list_field);
        field.setText("Dessert stops");
        // A list made on this screen also receives the current place. The wait needs the list's id
        // first, then one place in it, and the list that existed before stays unticked.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the list with the place", () -> listId(token, "Dessert stops") != 0
                && placesOf(token, listId(token, "Dessert stops")).size() == 1);
        waitFor("the tick", () -> tick(lists, "Dessert stops"));
        assertFalse(tick(lists, "Brunch"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the Lists tab and waits for the named list. */
    private static MainActivity listsTab(final MainActivity main, final String list) throws Exception {
        // The "Lists" label's parent is the tab view, and the tab's parent is the TabHost it
        // belongs to.
        View tab = (View) textView(main, "Lists").getParent();
        tap(tab);
        // The tab bar's own click, which switches tabs, is not wired under Robolectric (its TabHost
        // shadow holds the tab views itself), so the switch it would make is made here.
        ((TabHost) tab.getParent()).setCurrentTabByTag(ListsFragment.TAB_ID);
        waitFor("the lists", () -> find(main.getWindow().getDecorView(), list) != null);
        return main;
    }

    /** Opens the place's profile and taps its Add to List button. */
    private static AddPlaceToListActivity addToListsOf(MainActivity main, long placeId) throws Exception {
        // PlaceActivity is launched directly with the place id. Its lists button must be shown
        // before it is clicked, and the AddPlaceToListActivity it starts is taken with next.
        Intent intent = new Intent(main, PlaceActivity.class).putExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, placeId);
        final PlaceActivity place = launch(PlaceActivity.class, intent);
        waitFor("the place", () -> shown(place, R.id.place_action_lists_button));
        place.findViewById(R.id.place_action_lists_button).performClick();
        final AddPlaceToListActivity lists = next(place, AddPlaceToListActivity.class);
        waitFor("the lists", () -> shown(lists, R.id.list_item_list_name));
        assertNull(find(lists.getWindow().getDecorView(), "Recommendations"));
        return lists;
    }

    private static boolean tick(Activity activity, String list) {
        // Only VISIBLE counts as ticked; INVISIBLE and GONE both read as false.
        return row(textView(activity, list)).findViewById(R.id.list_item_list_selection).getVisibility() == View.VISIBLE;
    }

    /** A list the user made from another device, holding the given places. */
    private static long listWithPlaces(String token, String name, long... placeIds) throws Exception {
        // Only spaces are form-encoded, as '+', so names are kept to letters and spaces. The id
        // comes back as a Long, json-simple's integer type. With no place ids the list is left
        // empty.
        long id = (Long) ((JSONObject) call("POST", token, "/lists", "list[name]=" + name.replace(' ', '+'))).get("id");
        for (long placeId : placeIds) {
            call("POST", token, "/lists/" + id + "/places", "place[id]=" + placeId);
        }
        return id;
    }

    private static long listId(String token, String name) throws Exception {
        // Returns 0 when no list has the name, which callers read as "not on the server". If names
        // repeat, the first match wins.
        for (Object list : (JSONArray) call("GET", token, "/lists", null)) {
            if (name.equals(((JSONObject) list).get("name"))) {
                return (Long) ((JSONObject) list).get("id");
            }
        }
        return 0;
    }

    private static JSONArray placesOf(String token, long listId) throws Exception {
        return (JSONArray) call("GET", token, "/lists/" + listId + "/places", null);
    }
}
