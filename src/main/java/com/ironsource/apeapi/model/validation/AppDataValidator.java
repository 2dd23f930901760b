/*
 * Decides whether a resolved AppData can be shown. The app needs an asset mapper with a non-empty
 * icon, plus a non-empty name, catalog app id, catalog label, install type and delivery URL. Every
 * check runs and logs its own failure instead of stopping at the first, so one call can report
 * several missing fields. A null app is invalid.
 */
package com.ironsource.apeapi.model.validation;

import android.text.TextUtils;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.internal.log.APELogManager;

import java.text.MessageFormat;

public class AppDataValidator {

    public static boolean isValid(AppData appData) {
        boolean isValid = true;
        if (appData == null) {
            isValid = false;
            APELogManager.logInfo("appData == null", APELogManager.ELogScope.LIB_DEVELOPER);
        } else {
            // The else-if keeps the icon check from running on a null mapper.
            if (appData.getAssetMapper() == null) {
                isValid = false;
                APELogManager.logInfo("appData.getAssetMapper() == null", APELogManager.ELogScope.LIB_DEVELOPER);
            } else if (TextUtils.isEmpty(appData.getAssetMapper().getIcon())) {
                isValid = false;
                APELogManager.logInfo("no icon", APELogManager.ELogScope.LIB_DEVELOPER);
            }

            if (TextUtils.isEmpty(appData.getName())) {
                isValid = false;
                APELogManager.logInfo("no name", APELogManager.ELogScope.LIB_DEVELOPER);
            }

            if (TextUtils.isEmpty(appData.getCatalogAppId())) {
                isValid = false;
                APELogManager.logInfo("no package", APELogManager.ELogScope.LIB_DEVELOPER);
            }

            // The catalog is null only when delivery info was null during resolve, because
            // describeCatalog returns a label for every id.
            if (TextUtils.isEmpty(appData.getCatalog())) {
                isValid = false;
                APELogManager.logInfo("no catalog", APELogManager.ELogScope.LIB_DEVELOPER);
            }

            if (TextUtils.isEmpty(appData.getInstallType())) {
                isValid = false;
                APELogManager.logInfo("no install type", APELogManager.ELogScope.LIB_DEVELOPER);
            }

            if (TextUtils.isEmpty(appData.getDeliveryUrl())) {
                isValid = false;
                APELogManager.logInfo("no delivery URL", APELogManager.ELogScope.LIB_DEVELOPER);
            }
        }

        // The summary line is logged only in debug mode, and it names the app's package id when
        // one is present.
        if (APELogManager.DEBUG_ENABLED) {
            if (appData == null || TextUtils.isEmpty(appData.getCatalogAppId())) {
                APELogManager.logInfo(MessageFormat.format(
                        "AppData is valid: {0}",
                        String.valueOf(isValid)), APELogManager.ELogScope.LIB_DEVELOPER);
            } else {
                APELogManager.logInfo(MessageFormat.format(
                        "AppData for ''{0}'' is valid: {1}",
                        appData.getCatalogAppId(),
                        String.valueOf(isValid)), APELogManager.ELogScope.LIB_DEVELOPER);
            }
        }
        return isValid;
    }
}
