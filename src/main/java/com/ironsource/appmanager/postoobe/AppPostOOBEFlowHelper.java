/*
 * Extends the default post-setup flow so that the launcher is also told, through
 * LauncherBroadcaster, when components are enabled, when the flow is launched and when a dialog is
 * requested. setComponentsEnabled and launchFlow run the superclass logic first and then
 * broadcast. showDialog replaces the empty default.
 */
package com.ironsource.appmanager.postoobe;

import android.content.Context;

import com.ironsource.appmanager.app.LauncherBroadcaster;
import com.ironsource.appmanager.log.Logger;

/**
 * Also notifies the launcher about the post OOBE flow.
 */
public class AppPostOOBEFlowHelper extends DefaultPostOOBEFlowHelper {
    @Override
    public void setComponentsEnabled(Context appContext, boolean isShowingLauncherPostOOBEAllowed) {
        super.setComponentsEnabled(appContext, isShowingLauncherPostOOBEAllowed);
        Logger.logDebug("isShowingLauncherPostOOBEAllowed = [" + isShowingLauncherPostOOBEAllowed + "]");
        LauncherBroadcaster.sendPreloadBroadcast(appContext, isShowingLauncherPostOOBEAllowed);
    }

    @Override
    public void launchFlow(Context appContext) {
        super.launchFlow(appContext);
        LauncherBroadcaster.sendAppCloudFinished();
    }

    @Override
    public void showDialog(Context appContext) {
        Logger.logCalled();
        // Once the flow is complete nothing is sent; otherwise the preload broadcast goes out with
        // false.
        if (!PostOOBEFlowHolder.getInstance().isCompleted()) {
            LauncherBroadcaster.sendPreloadBroadcast(appContext, false);
        }
    }
}
