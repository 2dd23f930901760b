/*
 * Turns each AnalyticsTracker call into an AppCloud hit and sends it on the single tracker it was
 * given. Event reports set a category per report type, plus action and label. They then add the
 * common network dimensions (3 for connectivity, 8 for the network description), then
 * call-specific dimensions, and caller-supplied dimensions last. User-level reports (customer
 * info, test id, install source and user dimensions) send UserBuilder hits instead. The mask
 * returned here enables every type the manager checks.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appcloud.analytics.HitBuilders;
import com.ironsource.appcloud.analytics.Tracker;
import com.ironsource.appmanager.app.MainApplication;

public class AppCloudReporter implements AnalyticsTracker {

    private Tracker tracker;

    public AppCloudReporter(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void sendUserDimension(int index, String value) {
        tracker.send(new HitBuilders.UserBuilder()
                .setCustomDimension(index, value)
                .build());
    }

    @Override
    public void sendSessionDimension(int index, String value) {
        tracker.send(new HitBuilders.SessionBuilder()
                .setCustomDimension(index, value)
                .build());
    }

    @Override
    public void sendError(ErrorInfo errorInfo) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("errors")
                .setAction(errorInfo.action)
                .setLabel(errorInfo.label)
                .setCustomDimension(1, errorInfo.flow);
        applyCommonDimensions(builder);

        // ErrorInfo's dimensions already hold 3 and 8, captured when it was built, and are applied
        // after the send-time values.
        addDimensions(errorInfo.dimensions, builder);

        tracker.send(builder.build());
    }

    @Override
    public void sendConversion(String action, String label, String banner, String appName, String appPackage, boolean alreadyInstalled, SparseArray<String> dimensions) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("conversions")
                .setAction(action)
                .setLabel(label);
        applyCommonDimensions(builder);

        builder.setCustomDimension(4, banner);
        builder.setCustomDimension(5, appName);
        builder.setCustomDimension(6, appPackage);
        // Dimension 2 repeats the label.
        builder.setCustomDimension(2, label);
        // Stored as "true" or "false".
        builder.setCustomDimension(7,  String.valueOf(alreadyInstalled));

        addDimensions(dimensions, builder);

        tracker.send(builder.build());
    }

    @Override
    public void sendUser(String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("user")
                .setAction(action);

        // A null or empty label is left off the hit rather than sent.
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        applyCommonDimensions(builder);

        tracker.send(builder.build());
    }

    @Override
    public void sendSelfUpdate(String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("self update")
                .setAction(action);

        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        applyCommonDimensions(builder);
        // Set after the common dimensions, so this index holds the fixed self-update value.
        builder.setCustomDimension(1, "flow self update");

        tracker.send(builder.build());
    }

    @Override
    public void sendUi(String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("ui")
                .setAction(action);

        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        applyCommonDimensions(builder);

        tracker.send(builder.build());
    }

    @Override
    public void sendTechnical(String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("technical")
                .setAction(action);

        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        applyCommonDimensions(builder);

        tracker.send(builder.build());
    }

    @Override
    public void sendScreenWithDimensions(String screen, SparseArray<String> dimensions) {
        // The screen is set on the tracker, not on the hit. The event built next carries no
        // category, action or common dimensions, only the given ones.
        tracker.setScreenName(screen);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        addDimensions(dimensions, builder);
        tracker.send(builder.build());
    }

    @Override
    public void sendOobeFunnel(FunnelStep funnelStep) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("OOBE product funnel")
                .setAction(funnelStep.getAction())
                .setLabel(funnelStep.getLabel());
        // The value is optional; a null value sends the event without one.
        Long value = funnelStep.getValue();
        if (value != null) {
            builder.setValue(value);
        }
        applyCommonDimensions(builder);
        addDimensions(funnelStep.getDimensions(), builder);

        tracker.send(builder.build());
    }

    @Override
    public void sendCustomerInfo(String brand, String customer, String environment) {
        // Tracks whether any field was non-null, so that a call with all three null sends nothing.
        boolean isSet = false;
        HitBuilders.UserBuilder userBuilder = new HitBuilders.UserBuilder();
        if (brand != null) {
            userBuilder.setBrand(brand);
            isSet = true;
        }
        if (customer != null) {
            userBuilder.setCustomer(customer);
            isSet = true;
        }
        if (environment != null) {
            userBuilder.setEnvironment(environment);
            isSet = true;
        }
        // Send the command only if one of the parameters is set
        if (isSet) {
            tracker.send(userBuilder.build());
        }
    }

    @Override
    public void sendUserTestId(String userTestId) {
        HitBuilders.UserBuilder userBuilder = new HitBuilders.UserBuilder();

        // Unlike sendCustomerInfo, a hit is sent even when the id is null; it just carries no test id.
        if (userTestId != null) {
            userBuilder.setTestId(userTestId);
        }

        tracker.send(userBuilder.build());
    }

    @Override
    public void sendInstallSource(String installSource) {
        HitBuilders.UserBuilder userBuilder = new HitBuilders.UserBuilder();
        // As in sendUserTestId, a null source still sends a hit, just without a source.
        if (installSource != null) {
            userBuilder.setSource(installSource);
        }
        tracker.send(userBuilder.build());
    }

    @Override
    public int getHitTypeMask() {
        // 4095 is 2^12 − 1, so every bit from 1 to 2048 is set and the manager forwards every type
        // here.
        return 4095;
    }

    private static void applyCommonDimensions(HitBuilders.EventBuilder builder) {
        // Read at each hit, so it reflects the network at send time.
        boolean networkConnected = NetworkUtils.isConnected(MainApplication.getAppContext());

        builder.setCustomDimension(3, String.valueOf(networkConnected));

        String desc = NetworkUtils.describeNetwork(MainApplication.getAppContext());
        if (!TextUtils.isEmpty(desc)) {
            builder.setCustomDimension(8, desc);
        }
    }

    private static void addDimensions(SparseArray<String> dimensions, HitBuilders.EventBuilder builder) {
        // A null or empty array adds nothing.
        if (dimensions == null || dimensions.size() == 0) {
            return;
        }
        for (int i = 0; i < dimensions.size(); i++) {
            int index = dimensions.keyAt(i);
            // The key read at position i is used for the lookup, so each entry is copied under its
            // own index.
            builder.setCustomDimension(index, dimensions.get(index));
        }
    }
}
