package com.ironsource.appmanager.oobe;

import com.ironsource.appmanager.oldcommons.Profile;

/**
 * Listener for OOBE state changes.
 */
public interface OobeStateListener {

    /**
     * Receives the new profile. A reset is signalled separately through onStateReset.
     */
    void onProfileChanged(Profile profile);

    void onStateReset();
}
