package com.ironsource.appmanager.oobe;

import com.ironsource.appmanager.oldcommons.ManagerEvent;

/**
 * Listener for OOBE state changes.
 */
public interface OobeStateListener {

    /**
     * Receives the failure event. A reset is signalled separately through onStateReset.
     */
    void onPreparationFailed(ManagerEvent event);

    void onStateReset();
}
