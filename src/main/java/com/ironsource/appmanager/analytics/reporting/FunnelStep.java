/*
 * Immutable record of one OOBE funnel step, made only through FunnelStepBuilder.build because the
 * constructor is package-private. Value and dimensions may be null. The dimensions array is the
 * builder's own instance, not a copy.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

public class FunnelStep {
    private final String action;
    private final String label;
    private final Long value;
    private final SparseArray<String> dimensions;

    FunnelStep(FunnelStepBuilder builder) {
        this.action = builder.action;
        this.label = builder.label;
        this.value = builder.value;
        this.dimensions = builder.dimensions;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public Long getValue() {
        return value;
    }

    public SparseArray<String> getDimensions() {
        return dimensions;
    }
}
