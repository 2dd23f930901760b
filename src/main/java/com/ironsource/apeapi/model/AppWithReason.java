/*
 * Pairs an app that feed filtering removed or cut off with the text reason it was dropped.
 */
package com.ironsource.apeapi.model;

public class AppWithReason {

    private AppData app;
    private String reason;

    public AppWithReason(AppData app, String reason) {
        this.app = app;
        this.reason = reason;
    }

    public AppData getApp() {
        return app;
    }

    public String getReason() {
        return reason;
    }
}
