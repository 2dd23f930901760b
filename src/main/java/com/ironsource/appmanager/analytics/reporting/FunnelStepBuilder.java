/*
 * Collects the fields of a FunnelStep. The action is fixed by the constructor; label, value and
 * dimensions come from chained setters and stay null if not set. Each build call creates a new
 * FunnelStep from the current values.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

public class FunnelStepBuilder {
    final String action;
    String label;
    Long value;
    SparseArray<String> dimensions;

    public FunnelStepBuilder(String action) {
        this.action = action;
    }

    public FunnelStepBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public FunnelStepBuilder setValue(Long value) {
        this.value = value;
        return this;
    }

    public FunnelStepBuilder setDimensions(SparseArray<String> dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public FunnelStep build() {
        return new FunnelStep(this);
    }
}
