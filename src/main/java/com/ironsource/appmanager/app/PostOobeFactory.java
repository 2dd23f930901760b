/*
 * Returns a new AppPostOOBEFlowHelper on each call, typed as the PostOOBEFlow interface so that
 * callers do not depend on the concrete helper.
 */
package com.ironsource.appmanager.app;

import com.ironsource.appmanager.postoobe.AppPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEFlow;

/**
 * Creates this build's post-OOBE state machine: the one that also tells the launcher.
 */
public class PostOobeFactory {

    public static PostOOBEFlow createPostOobeManager() {
        return new AppPostOOBEFlowHelper();
    }
}
