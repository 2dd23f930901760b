// Stand-in for the Google Analytics entry object; written from its callers only. It hands out one
// tracker per property id and keeps the settings it is given.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<>();
    private final Logger logger = new Logger();
    int localDispatchPeriod;
    boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker of the given property id. */
    public synchronized Tracker newTracker(String propertyId) {
        Tracker tracker = trackers.get(propertyId);
        if (tracker == null) {
            tracker = new Tracker(propertyId);
            trackers.put(propertyId, tracker);
        }
        return tracker;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Only stored; Tracker.send records hits regardless, unlike the real library, which sends
     * nothing in dry run.
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** The library's own log settings. */
    public static class Logger {
        int logLevel;

        public void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }
    }
}
