package com.ironsource.appmanager.ui.interfaces;

/**
 * Listener to be notified when a flow completes.
 */
public interface FlowListener {

    /**
     * Called when the flow completes; carries no details about how it ended.
     */
    void onFlowComplete();
}
