// Stand-in for the Google Analytics tracker (obfuscated name kept); written from its callers only.
// Each hit it is sent, merged with the fields set on the tracker, is kept in SENT and written to
// the log (tag "GaTracker").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class o {

    public static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> fields = new HashMap<>();
    long sessionTimeoutSeconds;
    boolean exceptionReporting;
    boolean advertisingFeatures;

    o(String propertyId) {
        fields.put("&tid", propertyId);
    }

    public void a(long sessionTimeoutSeconds) {
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
    }

    public void a(boolean exceptionReporting) {
        this.exceptionReporting = exceptionReporting;
    }

    public void b(boolean advertisingFeatures) {
        this.advertisingFeatures = advertisingFeatures;
    }

    /** Sets a field sent with every later hit. */
    public synchronized void a(String key, String value) {
        fields.put(key, value);
    }

    /** Sends one hit. */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        SENT.add(sent);
        Log.i("GaTracker", sent.toString());
    }
}
