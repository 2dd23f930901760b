package com.ironsource.appmanager.ui.activities.postoobe;

/**
 * Values of state-machine for the current screen
 */
enum FlowScreen
{
    /**
     * FINISH is terminal; showNextScreen has no transition out of it.
     */
    NO_SCREEN, INTRO, SELECT_APPS, FINISH
}
