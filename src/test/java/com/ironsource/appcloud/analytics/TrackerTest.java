/*
 * Robolectric tests of the analytics Tracker that read IronBeastTracker.SENT, a shared record of
 * every sent hit stored as a table name paired with its field map. The tests check that a session
 * expires and is renewed by hits, that the user record is sent again only when user data changes,
 * and that custom dimensions are range-checked and session dimensions persist. setUp empties SENT
 * so each test sees only its own hits. The helpers tables and sentTables build the expected and
 * the actual order of tables so that both can be compared as lists.
 */
package com.ironsource.appcloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.ironbeast.sdk.IronBeastTracker;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // SENT is static and outlives each test, so without this the hits of an earlier test would
        // shift every index and table list below.
        IronBeastTracker.SENT.clear();
    }

    @Test
    public void anExpiredSessionIsReplacedBeforeTheNextHit() throws InterruptedException {
        Tracker tracker = AppCloudAnalytics.getInstance(context).newTracker("expiry");
        // The test treats this timeout as one second: a sleep of 1100 ms expires the session, and
        // a gap of 600 ms does not.
        tracker.setSessionTimeout(1);
        tracker.send(new HitBuilders.EventBuilder().setCategory("a").build());
        tracker.send(new HitBuilders.EventBuilder().setCategory("b").build());
        // The first send produces a session hit, a user hit and then its event, while the second
        // send adds only an event. So the session and user records go out once and come before the
        // events that depend on them.
        assertEquals(tables(DataSchemeConstants.Tables.TABLE_SESSIONS, DataSchemeConstants.Tables.TABLE_USERS,
                DataSchemeConstants.Tables.TABLE_EVENTS, DataSchemeConstants.Tables.TABLE_EVENTS), sentTables());
        // Index 0 is the session hit, so its sid identifies the first session.
        String firstSession = IronBeastTracker.SENT.get(0).getValue().get("sid");

        Thread.sleep(1100);
        IronBeastTracker.SENT.clear();
        tracker.send(new HitBuilders.EventBuilder().setCategory("c").build());
        // After expiry only a new session and the event are sent, because the user data has not
        // changed and needs no new user hit.
        assertEquals(tables(DataSchemeConstants.Tables.TABLE_SESSIONS, DataSchemeConstants.Tables.TABLE_EVENTS), sentTables());
        assertNotEquals(firstSession, IronBeastTracker.SENT.get(0).getValue().get("sid"));
        // The event's scid equals the new session hit's cid, which is how an event points at the
        // session it belongs to.
        assertEquals(IronBeastTracker.SENT.get(0).getValue().get("cid"), IronBeastTracker.SENT.get(1).getValue().get("scid"));

        // a hit renews the stored session too: the app started again within the timeout of the
        // last hit keeps it, though the session began longer ago
        Thread.sleep(600);
        // Sent about 600 ms into the new session, this hit moves the session's last-activity time
        // forward.
        tracker.send(new HitBuilders.EventBuilder().setCategory("d").build());
        Thread.sleep(600);
        IronBeastTracker.SENT.clear();
        // A new tracker with the same name reads the stored session: about 600 ms after hit "d" it
        // is still valid, although the session began about 1200 ms ago, so only an event goes out.
        AppCloudAnalytics.getInstance(context).newTracker("expiry").send(new HitBuilders.EventBuilder().build());
        assertEquals(tables(DataSchemeConstants.Tables.TABLE_EVENTS), sentTables());
    }

    @Test
    public void theUserIsSentAgainOnlyWhenItsDataChanges() {
        AppCloudAnalytics.getInstance(context).newTracker("user").send(new HitBuilders.EventBuilder().build());
        // Index 1 is the user hit, because the session hit comes first as shown in the first test.
        String userId = IronBeastTracker.SENT.get(1).getValue().get("uid");

        IronBeastTracker.SENT.clear();
        // A second tracker with the same name sends only the event, because neither the session
        // nor the user data changed.
        AppCloudAnalytics.getInstance(context).newTracker("user").send(new HitBuilders.EventBuilder().build());
        assertEquals(tables(DataSchemeConstants.Tables.TABLE_EVENTS), sentTables());

        IronBeastTracker.SENT.clear();
        // Storing an install referrer changes the user data, so the next send must carry a new
        // user hit.
        ACAPreferencesUtils.putString(context, "com.ironsource.appcloud.analytics.INSTALL_REFERRER", "utm_source=test");
        AppCloudAnalytics.getInstance(context).newTracker("user").send(new HitBuilders.EventBuilder().build());
        assertEquals(tables(DataSchemeConstants.Tables.TABLE_USERS, DataSchemeConstants.Tables.TABLE_EVENTS), sentTables());
        // The user hit is sent again with the same uid, and the new referrer appears in its "ref"
        // field.
        assertEquals(userId, IronBeastTracker.SENT.get(0).getValue().get("uid"));
        assertEquals("utm_source=test", IronBeastTracker.SENT.get(0).getValue().get("ref"));
    }

    @Test
    public void customDimensionsRunFromZeroToTwenty() {
        // 20 is the highest accepted index, and the value is stored under "cd" followed by the
        // plain number.
        assertEquals("x", new HitBuilders.EventBuilder().setCustomDimension(20, "x").build().get("cd20"));
        try {
            new HitBuilders.EventBuilder().setCustomDimension(21, "x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Map<String, String> report = new HashMap<>();
        for (String key : new String[]{"cd0", "cd20", "cd21", "cd007", "ec"}) {
            report.put(key, key);
        }
        // Of the five keys, only "cd0" and "cd20" count as dimensions: "cd21" is out of range,
        // "cd007" is not accepted, and "ec" is not a dimension key.
        Map<String, String> dimensions = HitBuilders.extractCustomDimensionsFromReport(report);
        assertEquals(2, dimensions.size());
        assertTrue(dimensions.containsKey("cd0") && dimensions.containsKey("cd20"));

        // session dimensions stay with the session and go out with its later session hits
        Tracker tracker = AppCloudAnalytics.getInstance(context).newTracker("dims");
        tracker.send(new HitBuilders.SessionBuilder().setCustomDimension(16, "notification").build());
        IronBeastTracker.SENT.clear();
        // The second session hit sets only cd4 but still carries the cd16 value from the first, so
        // session dimensions accumulate.
        tracker.send(new HitBuilders.SessionBuilder().setCustomDimension(4, "b").build());
        assertEquals("notification", IronBeastTracker.SENT.get(0).getValue().get("cd16"));
    }

    private static List<String> tables(String... tables) {
        List<String> list = new ArrayList<>();
        for (String table : tables) {
            list.add(table);
        }
        return list;
    }

    /**
     * Lists the table names of SENT in the order they were sent, for comparison with tables().
     */
    private static List<String> sentTables() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> sent : IronBeastTracker.SENT) {
            list.add(sent.getKey());
        }
        return list;
    }
}
