// Stand-in for the event-upload SDK's tracker; written from its callers only. It keeps each hit
// it is given (table and fields) in SENT and writes it to the log (tag "EventUpload").
package io.ironbeast.sdk;

import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IronBeastTracker {

    public static final List<Map.Entry<String, Map<String, String>>> SENT =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    private final String token;
    private String endpoint;
    private String bulkEndpoint;

    IronBeastTracker(String token) {
        this.token = token;
    }

    /** Sets the endpoint single hits go to. */
    public void setIBEndPoint(String url) {
        endpoint = url;
    }

    /** Sets the endpoint bulk uploads go to. */
    public void setIBEndPointBulk(String url) {
        bulkEndpoint = url;
    }

    /** Queues one hit for the given table. */
    public void track(String table, Map<String, String> data) {
        SENT.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(table, new HashMap<>(data)));
        Log.i("EventUpload", token + " -> " + endpoint + " (bulk " + bulkEndpoint + ") " + table + " " + data);
    }
}
