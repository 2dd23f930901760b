/*
 * Shares one RetryScheduler, typed as an OobeStateListener, created once when the class loads.
 */
package com.ironsource.appmanager.b;

import com.ironsource.appmanager.oobe.OobeStateListener;
import com.ironsource.appmanager.object.RetryScheduler;

public abstract class AppDefaults {

    public static final OobeStateListener retryScheduler = new RetryScheduler();

}
