/*
 * Checks the feed tabs of MainActivity: which tab a signed-in member and a guest land on after a
 * relaunch, and that scrolling the Everyone feed stops requesting pages once one comes back empty.
 * Paging is watched by adding an OkHttp interceptor to the shared RestClient's client that records
 * each /feed/recent URL, then removing it in a finally block. Tabs are switched by tapping the
 * view in feed_tabs that shows the title.
 */
package com.solrolia.carabao.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solrolia.carabao.AppTestCase;
import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.descriptor.feed.EveryoneFeedDescriptor;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.network.RestClient;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedTest extends AppTestCase {

    @Test
    @Config(qualifiers = "h1600dp")
    public void theFollowingTabShowsReviewsOfPeopleFollowedAndIsRemembered() throws Exception {
        // The featured feed is the starting tab. After the member picks Following, the text seen
        // only in Everyone must be absent.
        signIn("fb-token-ana");
        final MainActivity main = launch(MainActivity.class, null);
        waitFor("the featured reviews", () -> screenText(main).contains("Rich tonkotsu broth"));

        tapTab(main, "Following");
        waitFor("the following feed", () -> screenText(main).contains("Decent pasta"));
        assertFalse(screenText(main).contains("Great cocktails"));

        // Ana opens the app again: the feed she chose is the one she sees.
        final MainActivity again = launch(MainActivity.class, null);
        waitFor("the following feed", () -> screenText(again).contains("Decent pasta"));
        // The relaunch opens straight on Following: its review is awaited and a featured review is
        // absent.
        assertFalse(screenText(again).contains("Worth the wait"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aGuestAlwaysStartsOnTheFeaturedFeed() throws Exception {
        // A guest's choice is not kept. After picking Everyone, a relaunch is back on featured,
        // without Everyone's text.
        continueAsGuest();
        final MainActivity main = launch(MainActivity.class, null);
        waitFor("the featured reviews", () -> screenText(main).contains("Rich tonkotsu broth"));
        tapTab(main, "Everyone");
        waitFor("everyone's reviews", () -> screenText(main).contains("Great cocktails"));

        final MainActivity again = launch(MainActivity.class, null);
        waitFor("the featured reviews", () -> screenText(again).contains("Rich tonkotsu broth"));
        assertFalse(screenText(again).contains("Great cocktails"));
    }

    @Test
    public void scrollingStopsAskingForMoreAfterAnEmptyPage() throws Exception {
        signIn("fb-token-ana");
        final MainActivity main = launch(MainActivity.class, null);
        tapTab(main, "Everyone");
        waitFor("everyone's reviews", () -> screenText(main).contains("Great cocktails"));

        final List<String> pages = new CopyOnWriteArrayList<>();
        // The interceptor may run on a thread other than the test's, so pages is a
        // CopyOnWriteArrayList. Only /feed/recent requests are recorded, and each is passed on
        // unchanged.
        Interceptor recorder = chain -> {
            if (chain.request().urlString().contains("/feed/recent")) {
                pages.add(chain.request().urlString());
            }
            return chain.proceed(chain.request());
        };
        List<Interceptor> interceptors = RestClient.getInstance().getHttpClient().interceptors();
        // In OkHttp 2, interceptors() is the client's own mutable list, so this affects every
        // later request on the shared client until the finally block removes it.
        interceptors.add(recorder);
        try {
            RecyclerView list = (RecyclerView) main.findViewById(android.R.id.list);
            final CollectionController feed = (CollectionController) ((ControllerFragment<?>) main.getSupportFragmentManager()
                    .findFragmentByTag(EveryoneFeedDescriptor.TAG)).getController();
            scrollToEnd(list);
            // Waiting for the controller to stop loading as well ensures the page's result has
            // been applied before the next scroll. That first extra page asks from offset 6.
            waitFor("the next page", () -> pages.size() == 1 && !feed.isLoading());
            assertTrue(pages.get(0).contains("offset=6"));

            // Two more scrolls to the end must make no further request: the count stays at one.
            scrollToEnd(list);
            scrollToEnd(list);
            assertEquals(1, pages.size());
        } finally {
            interceptors.remove(recorder);
        }
    }

    private static void tapTab(MainActivity main, String title) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.feed_tabs);
        findText(tabs, title).performClick();
        idle();
    }

    /** A fling to the bottom of the list. */
    private static void scrollToEnd(RecyclerView list) {
        // Scrolls five times by the list's height, idling after each so new rows bind and paging
        // can react. A list more than five screens long would not reach its end.
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, list.getHeight());
            idle();
        }
    }
}
