package com.solrolia.carabao.people;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabHost;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.MainActivity;

import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Sign-in and screen helpers shared by the people tests; a tall screen keeps whole lists laid out. */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class PeopleTestCase extends AppTestCase {

    /** Signs in and opens the Profile tab, once the profile has loaded. */
    protected static MainActivity openProfile(String facebookToken, String shortName) throws Exception {
        final MainActivity main = signIn(facebookToken);
        // Robolectric's TabHost keeps the tab indicators out of the TabWidget, so the tab is
        // selected as the indicator's click would (a signed-in user passes the tab's guest gate).
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("com.solrolia.carabao.tab.Profile");
        waitForText(main, shortName);
        return main;
    }

    protected static <T extends Activity> T waitForNext(final Activity from, Class<T> type) throws Exception {
        waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    protected static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> screenText(activity).contains(text));
    }

    /** The list row that shows the given text. */
    protected static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            View row = view;
            for (ViewParent parent = view.getParent(); view.isShown() && parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof RecyclerView) {
                    return row;
                }
                row = (View) parent;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\" on " + activity.getClass().getSimpleName());
    }

    protected static void tapRow(Activity activity, String text) {
        tap(row(activity, text));
    }

    /** Taps and lets the main thread run on, as between a user's taps (ButterKnife ignores a second tap until then). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
