/*
 * Checks SpecialDecorator.getState and SpecialUtil.isSpecialActive against the time held by
 * NetworkClock, which the test first sets by running one request. Specials are built relative to
 * that time, so the outcomes don't depend on the test machine's clock. The cases cover running,
 * upcoming, ended and codeless specials, and redemptions on the server versus on this device.
 */
package com.solrolia.carabao.rules;

import com.solrolia.carabao.decorator.SpecialDecorator;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.NetworkClock;
import com.solrolia.carabao.util.SpecialUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A special's state on the server's clock: upcoming, active, redeemed, expired. */
public class SpecialTimingTest extends RulesTestCase {

    /**
     * Millisecond units, matching Date.getTime.
     */
    private static final long MINUTE = 60 * 1000, HOUR = 60 * MINUTE;

    /**
     * Start and end are epoch milliseconds, and the code is non-empty. The interval 15 * 60 = 900
     * gives the 15 minutes the redemption cases rely on, read as seconds.
     */
    private static Special special(long start, long end) {
        Special special = new Special();
        special.setStartAt(new Date(start));
        special.setEndAt(new Date(end));
        special.setCode("RAMEN15");
        special.setExpirationInterval(15 * 60);
        return special;
    }

    /**
     * Each redemption flag follows whether its date is given, so passing null for a side means
     * that side never redeemed.
     */
    private static Special redeemed(long start, long end, Date byServer, Date here) {
        Special special = special(start, end);
        special.setIsServerRedeemed(byServer != null);
        special.setServerRedeemedAt(byServer);
        special.setIsLocalRedeemed(here != null);
        special.setLocalRedeemedAt(here);
        return special;
    }

    private static SpecialDecorator.State state(Special special) {
        return new SpecialDecorator(RuntimeEnvironment.getApplication(), special).getState();
    }

    @Test
    public void specialsRunFromStartToEndOrUntilTheirRedemptionRunsOut() throws Exception {
        // The network clock is set from the Date header of the server's answers.
        Thread request = new Thread(new RestRequest<>(RestClient.getInstance(), RestRequest.Method.GET, "/locations")::execute);
        request.start();
        request.join();
        waitFor("the network clock", () -> NetworkClock.date() != null);
        long now = NetworkClock.date().getTime();

        Special running = special(now - HOUR, now + HOUR);
        assertEquals(SpecialDecorator.State.ACTIVE, state(running));
        // A special that starts in an hour has no state at all, rather than an upcoming value.
        assertNull(state(special(now + HOUR, now + 2 * HOUR)));
        assertEquals(SpecialDecorator.State.EXPIRED, state(special(now - 2 * HOUR, now - MINUTE)));
        Special noCode = special(now - HOUR, now + HOUR);
        noCode.setCode("");
        // An empty code also gives null, even though the time window is running.
        assertNull(state(noCode));

        // Redeemed: shown as redeemed for 15 minutes, then expired; this device's redemption wins.
        assertEquals(SpecialDecorator.State.REDEEMED, state(redeemed(now - HOUR, now + HOUR, null, new Date(now - MINUTE))));
        // The server redeemed it 20 minutes ago, past the 15-minute interval, so it shows as
        // expired.
        assertEquals(SpecialDecorator.State.EXPIRED, state(redeemed(now - HOUR, now + HOUR, new Date(now - 20 * MINUTE), null)));
        // The same server redemption plus a local one a minute ago yields REDEEMED, so the local
        // date decides.
        assertEquals(SpecialDecorator.State.REDEEMED,
                state(redeemed(now - HOUR, now + HOUR, new Date(now - 20 * MINUTE), new Date(now - MINUTE))));

        // The start counts as running, the end does not; without network time nothing runs.
        assertTrue(SpecialUtil.isSpecialActive(running, running.getStartAt()));
        assertFalse(SpecialUtil.isSpecialActive(running, running.getEndAt()));
        // A null time counts as not active.
        assertFalse(SpecialUtil.isSpecialActive(running, null));
    }
}
