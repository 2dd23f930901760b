// Stand-in for the Google Analytics tracker; written from its callers only. Each hit it is sent,
// merged with the fields set on the tracker, is kept in SENT and written to the log (tag
// "GaTracker").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> fields = new HashMap<>();
    long sessionTimeoutSeconds;
    boolean exceptionReporting;
    boolean advertisingIdCollection;

    Tracker(String propertyId) {
        fields.put("&tid", propertyId);
    }

    public void setSessionTimeout(long sessionTimeoutSeconds) {
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
    }

    /**
     * Only stored; the real tracker then installs an uncaught-exception handler that reports
     * crashes.
     */
    public void enableExceptionReporting(boolean exceptionReporting) {
        this.exceptionReporting = exceptionReporting;
    }

    public void enableAdvertisingIdCollection(boolean advertisingIdCollection) {
        this.advertisingIdCollection = advertisingIdCollection;
    }

    /** Sets a field sent with every later hit. */
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    /** Sends one hit. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        SENT.add(sent);
        Log.i("GaTracker", sent.toString());
    }
}
