/*
 * Executes offers delivered through the store. It checks that the offer has both a delivery URL
 * and a package name, records the offer in the Play download table with status SHORTCUT_DROPPED,
 * and then installs a launcher shortcut. The shortcut's intent carries the offer's package, icon,
 * click and delivery URLs, label, catalog and preselection flag.
 */
package com.ironsource.appmanager.offers.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.app.ShortcutIntents;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.OfferOptions;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;
import com.ironsource.appmanager.offers.execution.OfferExecutor;

public class PlayOfferHandler extends OfferExecutor {

    public PlayOfferHandler(AppInfo offerData) {
        super(offerData);
    }

    @Override
    protected boolean isValid(AppInfo offerData) {
        // Unlike the APK handler, the delivery URL is only checked for presence, not format, and
        // one combined error covers both missing fields.
        boolean isValid = !TextUtils.isEmpty(offerData.getDeliveryUrl()) &&
                !TextUtils.isEmpty(offerData.getPackageName());
        if (!isValid) {
            AnalyticsManager.getInstance().sendError(
                    new ErrorInfo("invalid offer data", "offer has no deliveryURL or packageName", "flow offers"));
        }
        return isValid;
    }

    @Override
    protected void run(AppInfo offer, OfferOptions offerOptions) {
        Logger.logCalled();
        // A new repository is built on each run over the helper held by the database manager
        // singleton.
        PlayDownloadRepository playDownloadsDB =
                new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

        // The row is written before the shortcut is installed, so it exists even if the
        // installation step throws.
        playDownloadsDB.create(new PlayDownloadDBItem(offer.getCatalog(),
                offer.getPackageName(),
                offerOptions.getLabel(),
                offer.isPreselected(),
                offer.getTitle(),
                EPlayDownloadStatus.SHORTCUT_DROPPED));
        // Launcher shortcut for the offer
        Intent shortcutIntent = ShortcutIntents.createLauncherShortcutIntent();
        // These extras carry what is needed to act on the offer later from the shortcut, with the
        // options label stored as the feature name.
        shortcutIntent.putExtra("com.ironsource.EXTRA_PACKAGE_NAME", offer.getPackageName());
        shortcutIntent.putExtra("com.ironsource.EXTRA_ICON_URL", offer.getIconUrl());
        shortcutIntent.putExtra("com.ironsource.EXTRA_CLICK_URL", offer.getClickUrl());
        shortcutIntent.putExtra("com.ironsource.EXTRA_DELIVERY_URL", offer.getDeliveryUrl());
        shortcutIntent.putExtra("com.ironsource.EXTRA_FEATURE_NAME", offerOptions.getLabel());
        shortcutIntent.putExtra("com.ironsource.EXTRA_CATALOG", offer.getCatalog());
        shortcutIntent.putExtra("com.ironsource.EXTRA_PRESELECTED", offer.isPreselected());


        // The offer and its label are passed again alongside the finished intent.
        ShortcutIntents.installShortcut(shortcutIntent, offer, offerOptions.getLabel());
    }
}
