/*
 * Process-wide dispatcher that implements the same AnalyticsTracker interface as its listeners and
 * forwards each report to them. init must run before reports can reach anyone. It stores the
 * provider and rebuilds the listener list: an AppCloudReporter first, then one
 * GoogleAnalyticsTracker per HitParams. Typed sends forward only to listeners whose mask has that
 * type's bit. Customer info, test id and install source ignore the masks. User dimensions,
 * customer info, test id and install source are deduplicated against values stored in PrefsHolder
 * prefs, so an unchanged value is not resent.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.PrefsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each report out to every registered AnalyticsTracker. A listener's getHitTypeMask is a bit mask of
 * the hit types it accepts, and each send method checks one bit: 1, 2, 4, 8, 16, 64, 128, 512,
 * 1024 or 2048.
 */
public class AnalyticsManager implements AnalyticsTracker {

    /**
     * Created lazily, and only inside the synchronized getInstance.
     */
    private static AnalyticsManager instance;

    private TrackerProvider trackerProvider;
    /**
     * Empty until init runs, so earlier sends reach no listener, though the deduplicating ones
     * still store their value.
     */
    private List<AnalyticsTracker> listeners = new ArrayList<>();

    private AnalyticsManager() {
    } // prevent instantiation

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Calling init again replaces every listener. The provider and the list must be non-null,
     * because rebuildListeners calls the first and iterates the second.
     */
    public void init(TrackerProvider provider, List<HitParams> hitParamsList) {
        this.trackerProvider = provider;

        rebuildListeners(hitParamsList);
    }

    @Override
    public void sendUserDimension(int index, String value) {
        // One key per index, so index 3 is tracked under "user_cd_3" separately from every other
        // index.
        String key = "user_cd_" + index;
        // An unchanged value is neither logged nor forwarded.
        if (!hasChanged(key, value)) {
            return;
        }

        Logger.logVerbose("user custom dimension = " + index + " | value = " + value);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 1)) {
                listener.sendUserDimension(index, value);
            }
        }
    }

    @Override
    public void sendSessionDimension(int index, String value) {
        Logger.logVerbose("session custom dimension = " + index + " | value = " + value);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 2)) {
                listener.sendSessionDimension(index, value);
            }
        }
    }

    @Override
    public void sendError(ErrorInfo errorInfo) {
        // errorInfo must be non-null, since its fields are read before any listener is called.
        Logger.logError("error = " + errorInfo.action + " | errorInfo = " + errorInfo.label + " | flow = " + errorInfo.flow);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 1024)) {
                listener.sendError(errorInfo);
            }
        }
    }

    @Override
    public void sendConversion(String action, String label, String banner, String appName, String appPackage, boolean alreadyInstalled, SparseArray<String> dimensions) {

        // Conversions are not logged and not deduplicated, so each call is forwarded.
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 4)) {
                listener.sendConversion(action, label, banner, appName, appPackage, alreadyInstalled, dimensions);
            }
        }
    }

    @Override
    public void sendUser(String action, String label) {
        Logger.logVerbose("action = " + action + " | label = " + label);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 8)) {
                listener.sendUser(action, label);
            }
        }
    }

    @Override
    public void sendSelfUpdate(String action, String label) {
        Logger.logVerbose("action = " + action + " | label = " + label);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 16)) {
                listener.sendSelfUpdate(action, label);
            }
        }
    }

    @Override
    public void sendUi(String action, String label) {
        Logger.logVerbose("action = " + action + " | additionalInfo = " + label);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 64)) {
                listener.sendUi(action, label);
            }
        }
    }

    @Override
    public void sendTechnical(String action, String additionalInfo) {
        Logger.logVerbose("action = " + action + " | additionalInfo = " + additionalInfo);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 128)) {
                listener.sendTechnical(action, additionalInfo);
            }
        }
    }

    @Override
    public void sendScreenWithDimensions(String screen, SparseArray<String> dimensions) {
        Logger.logVerbose("screen = " + screen);
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 512)) {
                listener.sendScreenWithDimensions(screen, dimensions);
            }
        }
    }

    @Override
    public void sendOobeFunnel(FunnelStep funnelStep) {
        Logger.logVerbose("funnelStep = " + funnelStep.getAction() + " | label = " + funnelStep.getLabel() + " | value = " + funnelStep.getValue());
        for (AnalyticsTracker listener : listeners) {
            if (isEnabledFor(listener, 2048)) {
                listener.sendOobeFunnel(funnelStep);
            }
        }
    }

    @Override
    public void sendCustomerInfo(String brand, String customer, String environment) {
        // Each field is deduplicated on its own and an unchanged one is passed as null. For
        // example, an old brand with a new customer gives (null, customer, …), and
        // AppCloudReporter omits the null fields.
        final String reportedBrand = hasChanged("customerBrand", brand) ? brand : null;
        final String reportedCustomer = hasChanged("customerName", customer) ? customer : null;
        final String reportedEnvironment = hasChanged("customerEnvironment", environment) ? environment : null;
        // Every listener receives the call whatever its mask.
        for (AnalyticsTracker listener : listeners) {
            listener.sendCustomerInfo(reportedBrand, reportedCustomer, reportedEnvironment);
        }
    }

    @Override
    public void sendUserTestId(String userTestId) {
        Logger.logVerbose("userTestId = " + userTestId);
        // Like sendCustomerInfo and sendInstallSource, this ignores the listener masks and reaches every
        // listener.
        if (hasChanged("user_test_id", userTestId)) {
            for (AnalyticsTracker listener : listeners) {
                listener.sendUserTestId(userTestId);
            }
        }
    }

    @Override
    public void sendInstallSource(String installSource) {
        if (hasChanged("install_source", installSource)) {
            for (AnalyticsTracker listener : listeners) {
                    listener.sendInstallSource(installSource);
            }
        }
    }

    @Override
    public int getHitTypeMask() {
        // Zero enables no hit type.
        return 0;
    }

    private void rebuildListeners(List<HitParams> hitParamsList) {
        // Clearing first keeps repeated init calls from accumulating listeners.
        listeners.clear();
        // The AppCloud reporter is always added, and it supplies its own mask, which enables every
        // type.
        listeners.add(new AppCloudReporter(trackerProvider.getTracker()));

        for (HitParams hitParams : hitParamsList) {
            // Each Google Analytics listener takes the mask of its own HitParams. For example,
            // mask 3 receives only user and session dimensions.
            listeners.add(new GoogleAnalyticsTracker(trackerProvider.createGaTracker(hitParams), hitParams.getHitTypeMask()));
        }
    }

    private boolean isEnabledFor(AnalyticsTracker listener, int typeFlag) {
        // For mask 1536 (512+1024), errors pass (1536 & 1024 = 1024) but UI hits do not (1536 & 64
        // = 0).
        return (listener.getHitTypeMask() & typeFlag) != 0;
    }

    /**
     * The comparison and the write happen together: a new value is stored at once, so a second
     * call with the same value returns false.
     */
    private boolean hasChanged(String key, String value) {
        boolean hasChanged = true;

        if (PrefsHolder.getPrefs().getString(key, "").equals(value)) {
            hasChanged = false;
            Logger.logVerbose("Skipping report of " + key + " since value didn't change. value = " + value);
        } else {
            PrefsHolder.getPrefs().putString(key, value);
        }

        return hasChanged;
    }
}
