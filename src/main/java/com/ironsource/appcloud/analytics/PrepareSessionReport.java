package com.ironsource.appcloud.analytics;

import java.util.Map;

/**
 * {@link IReportPreparer} implementation used to prepare and add relevant information to
 * a report before it is sent to the server
 */
class PrepareSessionReport implements IReportPreparer {
    @Override
    public void prepare(Map<String, String> report, Tracker tracker) {
        Session session = tracker.getSession();
        // A new change id comes first, so every session report has a distinct cid while sid stays
        // fixed for the session.
        session.generateNewChangeId();
        Utils.safePut(report, DataSchemeConstants.SessionColumns.ID, session.getId());
        Utils.safePut(report, DataSchemeConstants.SessionColumns.CHANGE_ID, session.getChangeId());
        // Written as "-1" when storage could not be read at session creation.
        Utils.safePut(report, DataSchemeConstants.SessionColumns.AVAILABLE_STORAGE, String.valueOf(session.getAvailableStorage()));
        Utils.safePut(report, DataSchemeConstants.CommonColumns.DATE_TIME, String.valueOf(System.currentTimeMillis()));

        Utils.safePut(report, DataSchemeConstants.CommonColumns.UTC_OFFSET, String.valueOf(session.getUtcOffset()));

        //collect and store all custom dimensions if missing
        //collect and merge/append custom dimensions which were passed to builder
        session.biDirectionalUpdateOfCustomDimensions(report);
    }
}
