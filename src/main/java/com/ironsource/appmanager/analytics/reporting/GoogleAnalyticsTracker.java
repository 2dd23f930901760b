/*
 * Turns each report into a Google Analytics hit map keyed by measurement-protocol parameters.
 * event fills in type, category, action and an optional label, and send adds the caller's custom
 * dimensions before passing the map to the tracker. Values written with tracker.set persist across
 * hits, while those put in a hit map go with that hit only. The mask is stored and returned but
 * not applied in this class.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the reports its mask takes to one Google Analytics tracker, with the categories and
 * custom dimensions AppCloudReporter uses. Custom dimensions set by index stay on the tracker for
 * later hits.
 */
public class GoogleAnalyticsTracker implements AnalyticsTracker {

    private final Tracker tracker;
    private final int hitTypeMask;

    public GoogleAnalyticsTracker(Tracker tracker, int hitTypeMask) {
        this.tracker = tracker;
        this.hitTypeMask = hitTypeMask;
    }

    @Override
    public void sendUserDimension(int index, String value) {
        // &cd followed by the index names a custom dimension, so index 3 gives &cd3. Because the
        // value is set on the tracker, it goes with every later hit.
        tracker.set("&cd" + index, value);
    }

    @Override
    public void sendSessionDimension(int index, String value) {
        // Sent exactly as a user dimension; the two methods differ only in name here.
        tracker.set("&cd" + index, value);
    }

    @Override
    public void sendError(ErrorInfo errorInfo) {
        Map<String, String> hit = event("errors", errorInfo.action, errorInfo.label);
        // Custom dimension 1 carries the flow. send overwrites it if errorInfo.dimensions also
        // holds index 1.
        hit.put("&cd1", errorInfo.flow);
        send(hit, errorInfo.dimensions);
    }

    @Override
    public void sendConversion(String action, String label, String banner, String appName, String appPackage, boolean alreadyInstalled, SparseArray<String> dimensions) {
        Map<String, String> hit = event("conversions", action, label);
        // The label goes into both &el and dimension 2. alreadyInstalled is sent as the text
        // "true" or "false".
        hit.put("&cd2", label);
        hit.put("&cd4", banner);
        hit.put("&cd5", appName);
        hit.put("&cd6", appPackage);
        hit.put("&cd7", String.valueOf(alreadyInstalled));
        send(hit, dimensions);
    }

    @Override
    public void sendUser(String action, String label) {
        send(event("user", action, label), null);
    }

    @Override
    public void sendSelfUpdate(String action, String label) {
        Map<String, String> hit = event("self update", action, label);
        // Dimension 1 is fixed to the flow name on every self-update hit.
        hit.put("&cd1", "flow self update");
        send(hit, null);
    }

    @Override
    public void sendUi(String action, String label) {
        send(event("ui", action, label), null);
    }

    @Override
    public void sendTechnical(String action, String label) {
        send(event("technical", action, label), null);
    }

    @Override
    public void sendScreenWithDimensions(String screen, SparseArray<String> dimensions) {
        // &cd with no index is the screen-name parameter. It is set on the tracker, so later hits
        // carry it too.
        tracker.set("&cd", screen);
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        send(hit, dimensions);
    }

    @Override
    public void sendOobeFunnel(FunnelStep funnelStep) {
        Map<String, String> hit = event("OOBE product funnel", funnelStep.getAction(), funnelStep.getLabel());
        if (funnelStep.getValue() != null) {
            // &ev is the event value, and it is set only when the step has one.
            hit.put("&ev", String.valueOf(funnelStep.getValue()));
        }
        send(hit, funnelStep.getDimensions());
    }

    /**
     * Brand, customer, environment, test id and install source are user-table fields of the
     * AppCloud reports; Google Analytics keeps none of them.
     */
    @Override
    public void sendCustomerInfo(String brand, String customer, String environment) {
    }

    @Override
    public void sendUserTestId(String userTestId) {
    }

    @Override
    public void sendInstallSource(String installSource) {
    }

    @Override
    public int getHitTypeMask() {
        return hitTypeMask;
    }

    private static Map<String, String> event(String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        // A null or empty label leaves &el out rather than sending an empty string.
        if (!TextUtils.isEmpty(label)) {
            hit.put("&el", label);
        }
        return hit;
    }

    private void send(Map<String, String> hit, SparseArray<String> dimensions) {
        // Null dimensions are allowed. Entries are added after the fixed ones, so a caller
        // dimension with the same index replaces the fixed value.
        for (int i = 0; dimensions != null && i < dimensions.size(); i++) {
            hit.put("&cd" + dimensions.keyAt(i), dimensions.valueAt(i));
        }
        // A new map is built for each call, so nothing from one hit carries into the next except
        // values set on the tracker.
        tracker.send(hit);
    }
}
