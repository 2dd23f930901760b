// Stand-in for the Google Analytics entry object (obfuscated name kept); written from its callers
// only. It hands out one tracker per property id and keeps the settings it is given.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c {

    private static c instance;

    private final Map<String, o> trackers = new HashMap<>();
    private final Log log = new Log();
    int dispatchPeriodSeconds;
    boolean dryRun;

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** The tracker of the given property id. */
    public synchronized o a(String propertyId) {
        o tracker = trackers.get(propertyId);
        if (tracker == null) {
            tracker = new o(propertyId);
            trackers.put(propertyId, tracker);
        }
        return tracker;
    }

    public void a(int seconds) {
        dispatchPeriodSeconds = seconds;
    }

    public Log d() {
        return log;
    }

    public void b(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** The library's own log settings. */
    public static class Log {
        int level;

        public void a(int level) {
            this.level = level;
        }
    }
}
