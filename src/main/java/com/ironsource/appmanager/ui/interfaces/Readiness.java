package com.ironsource.appmanager.ui.interfaces;

/**
 * Tells whether a component is ready.
 */
public interface Readiness {

    /**
     * Reports whether the implementing component is ready at the time of the call.
     */
    boolean isReady();
}
