package com.ironsource.appcloud.analytics;

import java.util.Map;
import java.util.UUID;

/**
 * {@link IReportPreparer} implementation used to prepare and add relevant information to
 * a report before it is sent to the server
 */
public class PrepareEventReport implements IReportPreparer {

    @Override
    public void prepare(Map<String, String> report, Tracker tracker) {
        // Each event gets a fresh random id. It is tied to the user's and session's current change
        // ids, which change each time their reports are prepared.
        report.put(DataSchemeConstants.EventColumns.EVENT_ID, UUID.randomUUID().toString());
        //add related user change id
        Utils.safePut(report, DataSchemeConstants.EventColumns.USER_CHANGE_ID, tracker.getUser().getChangeId());
        //add related session change id
        Utils.safePut(report, DataSchemeConstants.EventColumns.SESSION_CHANGE_ID, tracker.getSession().getChangeId());

        //add page view value in event
        Utils.safePut(report, DataSchemeConstants.EventColumns.PAGE_VIEW, tracker.getScreenName());

        // Epoch milliseconds. The offset is read at send time, unlike user and session reports,
        // which use the offset captured at construction.
        Utils.safePut(report, DataSchemeConstants.CommonColumns.DATE_TIME, String.valueOf(System.currentTimeMillis()));

        Utils.safePut(report, DataSchemeConstants.CommonColumns.UTC_OFFSET, String.valueOf(Utils.getUtcOffsetInHours()));
    }
}
