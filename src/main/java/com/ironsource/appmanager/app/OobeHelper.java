package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.ui.activities.AppDrawerOOBEActivity;

public abstract class OobeHelper {

    /**
     * Returns the class rather than an instance, for building Intents.
     */
    public static Class getAppDrawerActivity() {
        return AppDrawerOOBEActivity.class;
    }

    /**
     * Returns whether to skip the OOBE or not
     *
     * @return true if skip is enabled or OOBE is completed, false otherwise
     */
    static boolean isOobeDone() {
        // Short-circuits: the post-OOBE holder is only consulted when the skip flag is off.
        return APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.SKIP_OOBE) ||
            PostOOBEFlowHolder.getInstance().isCompleted();
    }
}
