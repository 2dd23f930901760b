/*
 * Sends one "conversion" analytics event per app that feed processing removed. Each event carries
 * the release prefix and the app's catalog id, install type, catalog and preselect flag.
 * Dropped-app reporting is switched by a config flag and adds the drop reason, while deselected
 * apps are always reported and carry no dimensions.
 */
package com.ironsource.appmanager.oobe2;

import android.util.SparseArray;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppWithReason;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;

import java.util.List;

public class FeedReporter {

	public static void reportDroppedApps(List<AppWithReason> droppedAppsWithReason, String releasePrefix) {
		// The Boolean is unboxed in the check below.
		Boolean isReportDroppedApp = APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.reportAppDroppedFromFeedEnabled);

		// When the flag is off, only a debug line is logged and no events are sent for the whole
		// list.
		if (!isReportDroppedApp) {
			Logger.logDebug("isReportAppDroppedFromFeedEnabled: " + isReportDroppedApp);
		} else {
			for (AppWithReason appWithReason : droppedAppsWithReason) {
				AppData app = appWithReason.getApp();

				// A fresh map per app means each event carries only its own reason under dimension
				// 15.
				SparseArray<String> cdMap = new SparseArray<>();
				// Custom dimension 15: reason the app was dropped
				cdMap.append(15, appWithReason.getReason());

				AnalyticsManager.getInstance().sendConversion("app dropped from feed",
						app.getCatalogAppId(), releasePrefix, app.getInstallType(), app.getCatalog(),
						app.isPreselect(), cdMap);
			}
		}

	}

	/**
	 * This method has no config gate, and the dimension map is null.
	 */
	public static void reportDeselectedApps(List<AppData> deselectedApps, String releasePrefix) {
		for (AppData deselectApp : deselectedApps) {
			AnalyticsManager.getInstance().sendConversion("app deselected on feed processing",
					deselectApp.getCatalogAppId(), releasePrefix, deselectApp.getInstallType(),
					deselectApp.getCatalog(), deselectApp.isPreselect(), null);
		}
	}

}
