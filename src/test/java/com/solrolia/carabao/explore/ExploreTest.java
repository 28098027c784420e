/*
 * Drives the Explore tab end to end under Robolectric as a guest. Each test opens MainActivity on
 * that tab, feeds a device fix through the shadow LocationManager, waits on the rendered screen
 * text, then asserts row order, marker counts or the activity started. A fix can only reach the
 * app once the tab has registered a location listener, so setDeviceLocation waits for one before
 * sending it. The helpers find the map fragment inside the Explore fragment, count its markers by
 * probing indexes, synthesise a drag on the map view and tap rows by the text they show. Work the
 * app posts is run by advancing the main looper with idle or idleFor.
 */
package com.solrolia.carabao.explore;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.CategoryChooserActivity;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.fragment.ExploreFragment;
import com.solrolia.carabao.fragment.ExploreMapFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Explore tab, its filters, text and location search, categories and the map. */
@Config(qualifiers = "h1600dp")
public class ExploreTest extends AppTestCase {

    /**
     * Nearby orders rows by distance from the fix, so the assertions compare positions in the
     * screen text: the 189m row must come before the 209m row, which comes before the 2.7km row.
     * The 13.7km row must also be present. Each row is matched as its name followed by its
     * distance on the next line.
     */
    @Test
    public void nearbyListsPlacesByDistanceAndFilterTabsReload() throws Exception {
        final MainActivity main = openExplore();
        setDeviceLocation(main, 14.5547, 121.0244); // Makati
        waitFor("the nearby places", () -> screenText(main).contains("Halo-Halo Hub"));
        String screen = screenText(main);
        assertTrue(screen, screen.indexOf("Bean There\n189m") < screen.indexOf("Lola's Kitchen\n209m"));
        assertTrue(screen, screen.indexOf("Lola's Kitchen") < screen.indexOf("Sakura Ramen\n2.7km"));
        assertTrue(screen, screen.contains("Halo-Halo Hub\n13.7km"));
        // Guests get no Following or Haven't Tried filters.
        assertFalse(screen, screen.contains("Following") || screen.contains("Haven't Tried"));
        // The map carries six markers here, as counted by probing getMarker.
        assertEquals(6, markers(main));

        clickText(main.findViewById(R.id.explore_filter_tabs), "Best");
        // The Best tab reloads after the tap, and a fresh fix is supplied once setDeviceLocation
        // sees a location listener registered.
        setDeviceLocation(main, 14.5547, 121.0244);
        // Requiring the 13.7km place to be gone tells the Best results apart from the nearby rows
        // that may still be on screen.
        waitFor("the best places", () -> screenText(main).contains("Trattoria Nonna")
                && !screenText(main).contains("Halo-Halo Hub"));
        screen = screenText(main);
        assertTrue(screen, screen.indexOf("Bean There") < screen.indexOf("Lola's Kitchen")
                && screen.indexOf("Lola's Kitchen") < screen.indexOf("Trattoria Nonna"));
        // Best yields five markers, against six for nearby.
        assertEquals(5, markers(main));

        clickRow((RecyclerView) main.findViewById(android.R.id.list), "Trattoria Nonna");
        // The place id extra is read with a default of 0, so a missing extra fails as 0 rather
        // than 4.
        assertEquals(4, shadowOf(main).getNextStartedActivity().getLongExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, 0));
    }

    @Test
    public void searchByTextAndPickedLocationNeedsNoDeviceLocation() throws Exception {
        final MainActivity main = openExplore();
        // Tapping the toolbar summary opens the query and location fields.
        main.findViewById(R.id.explore_toolbar_summary).performClick();
        ((EditText) main.findViewById(R.id.explore_toolbar_query)).setText("ramen");
        EditText location = (EditText) main.findViewById(R.id.explore_toolbar_location);
        // The location field takes focus before its text is set, as when a user types there. idle
        // then lets the suggestions appear before findList looks for a ListView directly inside
        // search_container.
        location.requestFocus();
        location.setText("BGC");
        idle();
        clickRow(findList((ViewGroup) main.findViewById(R.id.search_container)), "Bonifacio Global City");
        waitFor("the search results", () -> screenText(main).contains("Sakura Ramen"));
        String screen = screenText(main);
        // Two places from the unfiltered list must not appear in the query's results.
        assertFalse(screen, screen.contains("Lola's Kitchen") || screen.contains("The Night Owl"));
        // The toolbar summary then shows the query above the picked location's name.
        assertTrue(screen, screen.contains("ramen\nBonifacio Global City"));
    }

    @Test
    public void choosingANestedCategoryReloadsWithIt() throws Exception {
        final MainActivity main = openExplore();
        setDeviceLocation(main, 14.5547, 121.0244);
        waitFor("the nearby places", () -> screenText(main).contains("Halo-Halo Hub"));
        main.findViewById(R.id.open_categories_button).performClick();
        // Robolectric only records the chooser started for result, so the test launches that
        // intent itself and keeps its request code for the hand-back below.
        ShadowActivity.IntentForResult top = shadowOf(main).getNextStartedActivityForResult();
        CategoryChooserActivity chooser = launch(CategoryChooserActivity.class, top.intent);
        // A parent category starts a nested chooser for result, which is launched the same way and
        // lists its subcategories.
        clickRow((ListView) chooser.findViewById(android.R.id.list), "Cafes");
        ShadowActivity.IntentForResult nested = shadowOf(chooser).getNextStartedActivityForResult();
        CategoryChooserActivity cafes = launch(CategoryChooserActivity.class, nested.intent);
        assertTrue(screenText(cafes).contains("Desserts"));
        // A leaf pick finishes the nested chooser. Its result code and intent are handed to the
        // parent chooser with receiveResult, and that finishes the parent in turn.
        clickRow((ListView) cafes.findViewById(android.R.id.list), "Coffee Shops");
        assertTrue(cafes.isFinishing());
        shadowOf(chooser).receiveResult(nested.intent, shadowOf(cafes).getResultCode(), shadowOf(cafes).getResultIntent());
        assertTrue(chooser.isFinishing());
        // Robolectric files results by intent, and both choosers' intents compare equal, so the
        // result goes back under the request code the Explore tab used, as the framework would.
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, top.requestCode),
                ClassParameter.from(int.class, shadowOf(chooser).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(chooser).getResultIntent()));
        // The chosen category reloads the tab, which again needs a location listener before the
        // fix counts.
        setDeviceLocation(main, 14.5547, 121.0244);
        waitFor("the coffee shops", () -> screenText(main).contains("Bean There")
                && !screenText(main).contains("Lola's Kitchen"));
        String screen = screenText(main);
        // The summary shows the category above "Current Location", and only places in that
        // category remain.
        assertTrue(screen, screen.contains("Coffee Shops\nCurrent Location") && screen.contains("Bean There"));
        assertFalse(screen, screen.contains("Halo-Halo Hub"));
    }

    @Test
    public void searchingThisAreaOfTheMapAndOpeningAPlaceFromItsMarker() throws Exception {
        final MainActivity main = openExplore();
        setDeviceLocation(main, 14.5547, 121.0244);
        waitFor("the nearby places", () -> screenText(main).contains("Halo-Halo Hub"));
        RecyclerView list = (RecyclerView) main.findViewById(android.R.id.list);
        // Tapping the first row expands the map. A second of looper time lets the posted work run,
        // after which the map fragment reports itself enabled.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(1000);
        final ExploreMapFragment map = mapFragment(main);
        assertTrue(map.isEnabled());

        // A drag moves the camera to Bonifacio Global City and brings up "search this area".
        googleMap(map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(14.5505, 121.0500), 14));
        // The drag runs through the map view's own touch handling, and that brings up the search
        // button.
        drag(map.getView());
        View searchButton = main.findViewById(R.id.explore_map_search_button);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        // Results for the dragged area are ranked from the new camera centre. markerName returns
        // null while the map has no markers, so the condition stays false instead of throwing.
        waitFor("the places of that area, nearest first", () -> "The Night Owl".equals(markerName(map, 0)));

        Marker marker = map.getMarker(0);
        marker.showInfoWindow();
        // getInfoWindow builds the marker's info window view, whose name and category views are
        // read directly.
        View window = map.getInfoWindow(marker);
        assertEquals("The Night Owl", ((TextView) window.findViewById(R.id.place_info_window_name)).getText().toString());
        assertEquals("Cocktail Bars", ((TextView) window.findViewById(R.id.place_info_window_category)).getText().toString());
        // onInfoWindowClick is called directly in place of a tap on the window. It starts
        // PlaceActivity, which next launches so the profile's address can be awaited.
        map.onInfoWindowClick(marker);
        final PlaceActivity place = next(main, PlaceActivity.class);
        waitFor("the place profile", () -> screenText(place).contains("26th St, Bonifacio Global City"));
    }

    @Test
    public void locationServicesOffShowsLocationDisabled() throws Exception {
        // Both providers are off before the tab opens, so the tab shows the disabled notice and
        // loads no places.
        final MainActivity main = continueAsGuestWithLocationOff();
        waitFor("the location disabled notice", () -> screenText(main).contains("Location Disabled"));
        assertTrue(screenText(main).contains("Turn on location services to find places near you."));
        assertFalse(screenText(main).contains("Bean There"));
    }

    @Test
    public void noFixWithinFifteenSecondsShowsAnAlert() throws Exception {
        final MainActivity main = openExplore();
        // No fix is ever simulated. Advancing the looper 15000 ms reaches the fifteen-second limit
        // the test name states, and the unavailable alert appears without the disabled notice.
        idleFor(15000);
        waitFor("the alert", () -> screenText(main).contains("Location Unavailable\nYour location could not be determined."));
        assertFalse(screenText(main).contains("Location Disabled"));
    }

    @Test
    public void backClosesTheSearchThenCollapsesTheMapBeforeLeaving() throws Exception {
        final MainActivity main = openExplore();
        setDeviceLocation(main, 14.5547, 121.0244);
        waitFor("the nearby places", () -> screenText(main).contains("Halo-Halo Hub"));
        RecyclerView list = (RecyclerView) main.findViewById(android.R.id.list);
        // Expanding the map hides the list; opening search then shows the query field on top of
        // the map.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(1000);
        main.findViewById(R.id.explore_toolbar_summary).performClick();
        idleFor(1000);
        assertTrue(main.findViewById(R.id.explore_toolbar_query).isShown());

        // The first back press closes only the search: the query field hides and the list stays
        // hidden, so the map is still expanded.
        main.onBackPressed();
        idleFor(1000);
        assertFalse(main.findViewById(R.id.explore_toolbar_query).isShown());
        assertFalse(list.isShown());
        // The second back press collapses the map: the list shows again and the map is disabled.
        // The activity is still not finishing, so both presses were consumed before leaving.
        main.onBackPressed();
        idleFor(1000);
        assertTrue(list.isShown());
        assertFalse(mapFragment(main).isEnabled());
        assertFalse(main.isFinishing());
    }

    // Helpers

    private MainActivity continueAsGuestWithLocationOff() throws Exception {
        // The providers are switched off after launch but before the tab is tapped, so the Explore
        // tab sees them off from its first look.
        MainActivity main = launch(MainActivity.class, continueAsGuest());
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapMainTab(main, ExploreFragment.TAB_ID);
        return main;
    }

    private static MainActivity openExplore() throws Exception {
        // No fix is given here; tests that need one call setDeviceLocation afterwards.
        MainActivity main = launch(MainActivity.class, continueAsGuest());
        tapMainTab(main, ExploreFragment.TAB_ID);
        return main;
    }

    /** The device reports a fix once the app listens, as the Play Services stand-in hands on to LocationManager. */
    private static void setDeviceLocation(MainActivity main, double latitude, double longitude) throws Exception {
        final ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // The shadow's simulateLocation reaches only listeners registered at that moment, so a fix
        // sent before the app asks would be lost.
        waitFor("a location request", () -> !locations.getLocationUpdateListeners().isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current wall-clock time.
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
    }

    private static ExploreMapFragment mapFragment(MainActivity main) {
        // The Explore fragment is found by its tab tag and the map by its container inside that
        // fragment's child manager. This throws NullPointerException if the tab was never opened.
        ExploreFragment explore = (ExploreFragment) main.getSupportFragmentManager().findFragmentByTag(ExploreFragment.TAB_ID);
        return (ExploreMapFragment) explore.getChildFragmentManager().findFragmentById(R.id.explore_map_container);
    }

    private static int markers(MainActivity main) {
        return markers(mapFragment(main));
    }

    private static int markers(ExploreMapFragment map) {
        // Counts markers by asking for index 0, 1, 2 … until getMarker throws
        // IndexOutOfBoundsException. With no markers the first call throws and 0 is returned; any
        // other exception propagates.
        int count = 0;
        try {
            while (true) {
                map.getMarker(count);
                count++;
            }
        } catch (IndexOutOfBoundsException e) {
            return count;
        }
    }

    private static String markerName(ExploreMapFragment map, int index) {
        // For example, with no markers and index 0, 0 <= 0 returns null, so callers can poll
        // before results arrive.
        if (markers(map) <= index) {
            return null;
        }
        Marker marker = map.getMarker(index);
        View window = map.getInfoWindow(marker);
        return ((TextView) window.findViewById(R.id.place_info_window_name)).getText().toString();
    }

    private static GoogleMap googleMap(ExploreMapFragment fragment) {
        // A one-slot array carries the map out of the anonymous callback, since captured locals
        // must be effectively final. The method returns null unless getMapView calls the callback
        // before it returns.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapView(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    private static void drag(View view) {
        // All four events share the down time t. The pointer goes from (100,100) through (140,160)
        // to (200,260), 100 px right and 160 px down over 150 ms. Then 500 ms of looper time lets
        // the app react to the release.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 160, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 260, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 260, 0));
        idleFor(500);
    }

    private static ListView findList(ViewGroup group) {
        // Only direct children are checked, so a ListView nested deeper in the container is not
        // found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("No suggestion list shown");
    }

    /** Taps the row of a list that shows the given text, as ListView hands a tap on. */
    private static void clickRow(ListView list, String text) {
        // A ListView creates row views only during layout, so a fixed 480 × 2000 px measure and
        // layout makes its rows exist. Rows that would fall below 2000 px are not created and
        // cannot be matched. The position and adapter id are then passed to performItemClick as a
        // real tap would pass them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    private static void clickRow(RecyclerView list, String text) {
        // Only rows attached to the RecyclerView are searched, and no layout is forced, so the row
        // must already be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    private static void clickText(View root, String text) {
        // findText returns null when no descendant shows the text, and that is turned into an
        // assertion failure here.
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("Nothing shows " + text);
        }
        view.performClick();
        idle();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
