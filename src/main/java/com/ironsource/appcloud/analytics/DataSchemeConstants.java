package com.ironsource.appcloud.analytics;

interface DataSchemeConstants {

    String IRON_BEAST_ENDPOINT_URL = "https://ingest.analytics.example";
    String IRON_BEAST_ENDPOINT_BULK_URL = IRON_BEAST_ENDPOINT_URL + "/bulk";

    /**
     * Key name to determine in which AppCloud table the report should be saved
     */
    String KEY_DESTINATION_TABLE = DataSchemeConstants.class.getPackage().getName() + ".KEY_DESTINATION_TABLE";
}
