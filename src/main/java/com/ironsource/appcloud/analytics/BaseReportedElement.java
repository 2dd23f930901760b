/*
 * Holds the identity and timing state that reported elements such as Session share: a random id, a
 * change id that callers regenerate for each report, the last-event time, the UTC offset fixed at
 * construction, and a map of custom dimensions that only grows.
 * biDirectionalUpdateOfCustomDimensions keeps that map and each outgoing report in step.
 */
package com.ironsource.appcloud.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

abstract class BaseReportedElement {

    private String mId;
    private long mLastEventSentAt;
    private String mChangeId;
    //custom dimensions
    private Map<String, String> mCustomDimensions = new HashMap<>();
    //day/night time offset in hours from GMT
    private int mUtcOffset;

    BaseReportedElement() {
        mId = UUID.randomUUID().toString();
        mUtcOffset = Utils.getUtcOffsetInHours();
        generateNewChangeId();
    }

    public void generateNewChangeId() {
        mChangeId = UUID.randomUUID().toString();
    }

    public void setId(String id) {
        this.mId = id;
    }

    protected String getId() {
        return mId;
    }

    protected String getChangeId() {
        return mChangeId;
    }

    protected long getLastEventSentAt() {
        return mLastEventSentAt;
    }

    protected void updateLastEventSentAt() {
        setLastEventSentAt(System.currentTimeMillis());
    }

    void setLastEventSentAt(long lastEventSentAt) {
        this.mLastEventSentAt = lastEventSentAt;
    }

    protected int getUtcOffset() {
        return mUtcOffset;
    }

    protected Map<String, String> getCustomDimensions() { return mCustomDimensions; }

    /**
     * Null or empty input is ignored. Matching keys are overwritten, and no key is ever removed.
     */
    void putCustomDimensions(Map<String, String> customDimensions) {
        if (customDimensions == null || customDimensions.isEmpty()) {
            return;
        }
        //collect and store all custom dimensions
        mCustomDimensions.putAll(customDimensions);
    }

    /**
     * Storing first lets the report's values win. For example, stored cd1=a with a report holding
     * cd1=b and cd2=c leaves both the store and the report holding cd1=b and cd2=c. The report
     * must not be null.
     */
    protected void biDirectionalUpdateOfCustomDimensions(Map<String, String> report) {
        //collect and store all custom dimensions if missing
        putCustomDimensions(HitBuilders.extractCustomDimensionsFromReport(report));
        //collect and merge/append custom dimensions which were passed to builder
        report.putAll(getCustomDimensions());
    }
}
