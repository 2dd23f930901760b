/*
 * Starts offer execution for a flow and then opens the default finish activity. For the primary
 * flow, matched ignoring case, the offers, the options and a delayed-install flag travel on the
 * activity intent instead of running now. Any other flow starts execution at once through
 * OffersExecutionIntentService and opens the same intent without offer extras.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.offers.OffersExecutionIntentService;
import com.ironsource.appmanager.offers.OfferOptions;

import java.util.List;

public abstract class OffersLauncher extends FlowFactory {

    public static void launchOffers(String flow, List<AppData> offersList, OfferOptions options) {
        Context context = MainApplication.getAppContext();
        Intent intent = buildDefaultFinishIntent(context);
        if (flow.equalsIgnoreCase("primary")) {
            OffersExecutionIntentService.putOfferData(context, intent, offersList);
            intent.putExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS", options);
            intent.putExtra("com.ironsrouce.appmananger.EXTRA_IS_DELAYED_INSTALL", true);
        } else {
            OffersExecutionIntentService.startExecution(offersList, options);
        }
        context.startActivity(intent);
    }

    /**
     * Sends the app-cloud-finished broadcast only for the primary flow; other flow names do
     * nothing.
     */
    public static void startPrimaryFlow(String flow) {
        if (flow.equalsIgnoreCase("primary"))
            LauncherBroadcaster.sendAppCloudFinished();
    }
}
