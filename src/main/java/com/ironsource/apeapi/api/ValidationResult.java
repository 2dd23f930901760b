/*
 * Immutable outcome of a feed validation: whether the feed passed and, when it did not, a reason
 * string.
 */
package com.ironsource.apeapi.api;

public class ValidationResult {

    private final boolean valid;

    private final String reason;

    public ValidationResult(boolean valid, String reason) {
        this.valid = valid;
        this.reason = reason;
    }

    public boolean isValid() {
        return valid;
    }

    public String getReason() {
        return reason;
    }
}
