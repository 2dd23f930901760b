package com.ironsource.appcloud.analytics;

import java.util.Map;

/**
 * {@link IReportPreparer} implementation used to prepare and add relevant information to
 * a report before it is sent to the server
 */
class PrepareUserReport implements IReportPreparer {

    @Override
    public void prepare(Map<String, String> report, Tracker tracker) {
        User user = tracker.getUser();
        // Fresh change id per user report. Events prepared afterwards carry it as ucid.
        user.generateNewChangeId();

        Utils.safePut(report, DataSchemeConstants.UserColumns.ID, user.getId());
        Utils.safePut(report, DataSchemeConstants.UserColumns.CHANGE_ID, user.getChangeId());
        Utils.safePut(report, DataSchemeConstants.UserColumns.UNIQUE_USER_ID, user.getUserUid());
        Utils.safePut(report, DataSchemeConstants.UserColumns.UNIQUE_DEVICE_ID, user.getDeviceUid());
        Utils.safePut(report, DataSchemeConstants.UserColumns.REFERRER, user.getReferrer());
        Utils.safePut(report, DataSchemeConstants.UserColumns.PRODUCT, user.getProduct());
        Utils.safePut(report, DataSchemeConstants.UserColumns.PRODUCT_VERSION_NAME, user.getProductVersionName());
        // Numeric values are written as decimal strings because the report holds only strings.
        Utils.safePut(report, DataSchemeConstants.UserColumns.PRODUCT_VERSION_CODE, String.valueOf(user.getProductVersionCode()));
        Utils.safePut(report, DataSchemeConstants.UserColumns.LOCALE, user.getLocale());
        Utils.safePut(report, DataSchemeConstants.UserColumns.OS, user.getOS());
        Utils.safePut(report, DataSchemeConstants.UserColumns.OS_VERSION, user.getOSVersion());
        Utils.safePut(report, DataSchemeConstants.UserColumns.OS_API_LEVEL, String.valueOf(user.getOSAPILevel()));
        Utils.safePut(report, DataSchemeConstants.UserColumns.RESOLUTION, user.getDeviceResolution());
        Utils.safePut(report, DataSchemeConstants.UserColumns.DEVICE_MANUFACTURER, user.getManufacturer());
        Utils.safePut(report, DataSchemeConstants.UserColumns.DEVICE_MODEL, user.getDeviceModel());
        Utils.safePut(report, DataSchemeConstants.UserColumns.CPU, user.getCPU());
        Utils.safePut(report, DataSchemeConstants.UserColumns.RAM, user.getRAM());
        Utils.safePut(report, DataSchemeConstants.UserColumns.STORAGE, String.valueOf(user.getStorage()));
        //report time, also stored as the user's last event sent time
        long lastEventSentAt = System.currentTimeMillis();
        Utils.safePut(report, DataSchemeConstants.CommonColumns.DATE_TIME, String.valueOf(lastEventSentAt));
        //prepare and bind user report with device's day and night time current offset in hours from GMT
        Utils.safePut(report, DataSchemeConstants.CommonColumns.UTC_OFFSET, String.valueOf(user.getUtcOffset()));

        //collect and store all custom dimensions if missing (notice has to be before getCustomDimensions)
        //collect and merge/append custom dimensions which were passed to builder
        user.biDirectionalUpdateOfCustomDimensions(report);

        //collect and store all external properties if missing
        user.biDirectionalUpdateOfExternalProperties(report);

        user.setLastEventSentAt(lastEventSentAt);
    }
}
