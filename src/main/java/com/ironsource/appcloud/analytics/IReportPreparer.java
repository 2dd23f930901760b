package com.ironsource.appcloud.analytics;

import java.util.Map;

interface IReportPreparer {
    /**
     * Used to prepare a report map with more information to send to server
     * @param report {@link Map} Containing the report to prepare
     * @param tracker {@link Tracker} The tracker initiating the report
     */
    void prepare(Map<String, String> report, Tracker tracker);
}
