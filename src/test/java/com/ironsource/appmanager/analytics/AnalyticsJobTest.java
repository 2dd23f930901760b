/*
 * Robolectric tests that AnalyticsManager reports reach two clients: IronBeastTracker.SENT, which
 * holds table and field maps, and the Google Analytics Tracker.SENT, which holds maps with
 * "&"-prefixed keys. The first test checks the order of the session, user and event hits, the
 * cross-reference fields that link them, how report arguments map to fields and custom dimensions,
 * and the log line of an error. The second test checks that a repeated user dimension is sent once
 * and is then carried on the Google Analytics hits. The helper hit finds a hit by table and
 * optional category, and index gives its position by identity.
 */
package com.ironsource.appmanager.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.ironbeast.sdk.IronBeastTracker;

/**
 * Reports made through the AnalyticsManager that MainApplication wires up.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Before
    public void clear() {
        // Both records are static lists shared across tests, so they are emptied before each one.
        IronBeastTracker.SENT.clear();
        Tracker.SENT.clear();
    }

    @After
    public void quiet() {
        // Logging is turned off after every test so that enabling it in one test does not affect
        // the next.
        Logger.setEnabled(false);
    }

    @Test
    public void reportsReachTheAnalyticsClientAfterSessionAndUserHits() {
        // Logging must be on so that the error report below produces the APP_MANAGER log line
        // checked at the end.
        Logger.setEnabled(true);
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // The screen name sent here becomes the "pv" field of every later event.
        manager.sendScreenWithDimensions("intro", null);
        manager.sendOobeFunnel(new FunnelStepBuilder("intro - shown").setLabel("primary").setValue(2L).build());
        manager.sendConversion("install - clicked", "com.example.app", "post OOBE", "apk", "catalog", true, null);
        manager.sendError(new ErrorInfo("download", "failed", "flow offers"));

        // Session hits go to appcloud.ac_s, user hits to appcloud.ac_u, and all events to
        // appcloud.ac_e, where the "ec" category tells the events apart.
        Map<String, String> session = hit("appcloud.ac_s", null);
        Map<String, String> user = hit("appcloud.ac_u", null);
        Map<String, String> funnel = hit("appcloud.ac_e", "OOBE product funnel");
        Map<String, String> conversion = hit("appcloud.ac_e", "conversions");
        Map<String, String> error = hit("appcloud.ac_e", "errors");
        // The session hit must come before the user hit, which must come before the first event.
        assertTrue(index(session) < index(user) && index(user) < index(funnel));
        for (Map<String, String> event : new Map[]{funnel, conversion, error}) {
            // Each event refers back through scid and ucid to the cid of the session hit and the
            // user hit.
            assertEquals(session.get("cid"), event.get("scid"));
            assertEquals(user.get("cid"), event.get("ucid"));
            assertEquals("intro", event.get("pv"));
        }
        assertEquals("primary", funnel.get("el"));
        assertEquals("2", funnel.get("ev"));
        // The conversion arguments land in custom dimensions: the package name in cd2, "catalog"
        // in cd6, and the boolean true as the string "true" in cd7.
        assertEquals("com.example.app", conversion.get("cd2"));
        assertEquals("catalog", conversion.get("cd6"));
        assertEquals("true", conversion.get("cd7"));
        assertEquals("download", error.get("ea"));
        assertEquals("flow offers", error.get("cd1"));
        // cd3 is filled on the error even though no such argument was passed, so the test only
        // checks that it is present.
        assertNotNull(error.get("cd3"));

        assertEquals("screenview", Tracker.SENT.get(0).get("&t"));
        assertEquals("intro", Tracker.SENT.get(0).get("&cd"));
        List<String> gaCategories = new ArrayList<>();
        for (Map<String, String> hit : Tracker.SENT) {
            gaCategories.add(hit.get("&ec"));
        }
        // Only membership of the categories is checked, not their order among the Google Analytics
        // hits.
        assertTrue(gaCategories.containsAll(java.util.Arrays.asList("OOBE product funnel", "conversions", "errors")));

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APP_MANAGER")) {
            logged |= item.msg.contains("error = download | errorInfo = failed");
        }
        assertTrue(logged);
    }

    @Test
    public void userDimensionsAreSentOnceAndTheGoogleAnalyticsHitsCarryThem() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.sendUserDimension(13, "gaid-1");
        // Sending the same dimension and value a second time must not produce another user hit,
        // and the count below proves it.
        manager.sendUserDimension(13, "gaid-1");
        manager.sendUi("skip - clicked", null);

        int userDimensionHits = 0;
        for (Map.Entry<String, Map<String, String>> sent : IronBeastTracker.SENT) {
            if ("gaid-1".equals(sent.getValue().get("cd13")) && sent.getKey().equals("appcloud.ac_u")) {
                userDimensionHits++;
            }
        }
        assertEquals(1, userDimensionHits);
        assertNotNull(hit("appcloud.ac_e", "ui"));
        // The user dimension produces no Google Analytics hit of its own; it rides on the next
        // event as &cd13.
        assertEquals(1, Tracker.SENT.size());
        assertEquals("ui", Tracker.SENT.get(0).get("&ec"));
        assertEquals("gaid-1", Tracker.SENT.get(0).get("&cd13"));
    }

    /**
     * Returns the first matching hit, where a null category matches any. If nothing matches it
     * throws with the whole SENT content, so the failure message shows what was actually sent.
     */
    private static Map<String, String> hit(String table, String category) {
        for (Map.Entry<String, Map<String, String>> sent : IronBeastTracker.SENT) {
            if (sent.getKey().equals(table) && (category == null || category.equals(sent.getValue().get("ec")))) {
                return sent.getValue();
            }
        }
        throw new AssertionError("no " + table + " hit " + category + " in " + IronBeastTracker.SENT);
    }

    private static int index(Map<String, String> hit) {
        for (int i = 0; i < IronBeastTracker.SENT.size(); i++) {
            // The comparison is by reference, so this finds the exact map that hit() returned; -1
            // makes the order assertion above fail.
            if (IronBeastTracker.SENT.get(i).getValue() == hit) {
                return i;
            }
        }
        return -1;
    }
}
