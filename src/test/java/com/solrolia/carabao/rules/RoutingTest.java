/*
 * Turns link strings into intents with IntentHelpers.getIntentForNotificationUrl for a member or a
 * guest user. It then checks which activity each intent targets and the ids it carries as long
 * extras. A segment-count or literal mismatch, a null link and a guest user each yield the
 * MainActivity intent.
 */
package com.solrolia.carabao.rules;

import android.content.Intent;

import com.solrolia.carabao.activity.MainActivity;
import com.solrolia.carabao.activity.NotificationsActivity;
import com.solrolia.carabao.activity.PlaceActivity;
import com.solrolia.carabao.activity.PlaceSpecialActivity;
import com.solrolia.carabao.activity.ReviewActivity;
import com.solrolia.carabao.activity.UserActivity;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.IntentHelpers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The app's own links (pushes and notifications) through the routes CarabaoApp maps. */
public class RoutingTest extends RulesTestCase {

    /**
     * The user always has id 1 and only the guest flag varies; the same "tag" is passed in every
     * case.
     */
    private static Intent open(String url, boolean guest) {
        User user = new User();
        user.setId(1);
        user.setGuest(guest);
        return IntentHelpers.getIntentForNotificationUrl(RuntimeEnvironment.getApplication(), user, url, "tag");
    }

    /**
     * Class name of the intent's target component, which needs an explicit intent; every case here
     * gets one.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void linksOpenTheScreenTheirSegmentsMatchOrElseTheMainScreen() {
        Intent place = open("place/12", false);
        assertEquals(PlaceActivity.class.getName(), screen(place));
        // The numeric segment becomes a long extra, and 0 is getLongExtra's fallback, so a missing
        // extra fails the check.
        assertEquals(12L, place.getLongExtra(PlaceActivity.INTENT_EXTRA_PLACE_ID, 0));

        Intent special = open("place/12/special/3", false);
        assertEquals(PlaceSpecialActivity.class.getName(), screen(special));
        assertEquals(12L, special.getLongExtra(PlaceSpecialActivity.INTENT_EXTRA_PLACE_ID, 0));
        assertEquals(3L, special.getLongExtra(PlaceSpecialActivity.INTENT_EXTRA_SPECIAL_ID, 0));

        // A leading slash and a query don't count as segments.
        assertEquals(5L, open("/review/5", false).getLongExtra(ReviewActivity.INTENT_EXTRA_REVIEW_ID, 0));
        assertEquals(7L, open("user/7?ref=push", false).getLongExtra(UserActivity.INTENT_EXTRA_USER_ID, 0));
        assertEquals(NotificationsActivity.class.getName(), screen(open("notifications", false)));

        // No route: another segment count, another literal, no link at all; and guests always land on Main.
        assertEquals(MainActivity.class.getName(), screen(open("place/12/special", false)));
        assertEquals(MainActivity.class.getName(), screen(open("places/12", false)));
        assertEquals(MainActivity.class.getName(), screen(open(null, false)));
        // The same link that opened PlaceActivity above goes to MainActivity when the user is a
        // guest.
        assertEquals(MainActivity.class.getName(), screen(open("place/12", true)));

    }
}
