/*
 * Holds one error report: the error name as action, its value as label, and the flow. Its
 * dimensions start with the network state at construction time (3 for connectivity, and 8 for the
 * description if non-empty). withDimensions merges the caller's entries and replaces same-index
 * ones, so a caller's index 3 overrides the captured connectivity. It returns this for chaining.
 * The package-private fields are read directly by the manager and the reporter.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appmanager.app.MainApplication;

public class ErrorInfo {
    final String flow;
    final String label;
    final String action;
    /**
     * additional dimensions
     */
    SparseArray<String> dimensions;

    public ErrorInfo(String errorName, String errorValue, String flow) {
        action = errorName;
        label = errorValue;
        this.flow = flow;
        this.dimensions = new SparseArray<>(1);
        boolean networkConnected = NetworkUtils.isConnected(MainApplication.getAppContext());
        // append suits keys added in increasing order, as 3 then 8 are here.
        this.dimensions.append(3, String.valueOf(networkConnected));
        String desc = NetworkUtils.describeNetwork(MainApplication.getAppContext());
        if (!TextUtils.isEmpty(desc)) {
            this.dimensions.append(8, desc);
        }
    }

    public ErrorInfo withDimensions(SparseArray<String> dimensions) {
        if (dimensions != null && dimensions.size() != 0) {
            for (int i = 0; i < dimensions.size(); i++) {

                int index = dimensions.keyAt(i);
                String value = dimensions.get(index);
                this.dimensions.put(index, value);
            }
        }
        return this;
    }
}
