/*
 * Defines the short column keys that report maps are filled under, and the destination table
 * names, grouped by report kind; the builders and report preparers put their values under these
 * keys. KEY_DESTINATION_TABLE is built from the package name, so it cannot clash with a short
 * column key.
 */
package com.ironsource.appcloud.analytics;

interface DataSchemeConstants {

    String IRON_BEAST_ENDPOINT_URL = "https://ingest.analytics.example";
    /**
     * Bulk endpoint is the base URL with "/bulk" appended.
     */
    String IRON_BEAST_ENDPOINT_BULK_URL = IRON_BEAST_ENDPOINT_URL + "/bulk";

    /**
     * Key name to determine in which AppCloud table the report should be saved
     */
    String KEY_DESTINATION_TABLE = DataSchemeConstants.class.getPackage().getName() + ".KEY_DESTINATION_TABLE";

    interface CommonColumns {
      String DATE_TIME = "dt";

      String UTC_OFFSET = "utco";

      String CUSTOM_DIMENSION_PREFIX = "cd";

      /**
       * Filled in with MessageFormat, so index 7 becomes cd7. HitBuilder rejects indexes above 20.
       */
      String CUSTOM_DIMENSION = "cd{0}";
    }

    interface EventColumns {
      String EVENT_ID = "eid";

      /**
       * Sessions and users both store their own change id as "cid" in separate tables, so events
       * carry them under distinct keys.
       */
      String SESSION_CHANGE_ID = "scid";

      String USER_CHANGE_ID = "ucid";

      String CATEGORY = "ec";

      String ACTION = "ea";

      String LABEL = "el";

      String VALUE = "ev";

      String PAGE_VIEW = "pv";
    }

    interface SessionColumns {
      String CHANGE_ID = "cid";

      String ID = "sid";

      String AVAILABLE_STORAGE = "ast";
    }

    interface UserColumns {
      String ID = "uid";

      String CHANGE_ID = "cid";

      String UNIQUE_USER_ID = "uuid";

      String UNIQUE_DEVICE_ID = "udid";

      String REFERRER = "ref";

      String PRODUCT = "p";

      String PRODUCT_VERSION_NAME = "pvn";

      String PRODUCT_VERSION_CODE = "pvc";

      String LOCALE = "l";

      String OS = "os";

      String OS_VERSION = "osv";

      String OS_API_LEVEL = "osal";

      String RESOLUTION = "res";

      String DEVICE_MANUFACTURER = "dma";

      String DEVICE_MODEL = "dmo";

      String CPU = "cpu";

      String RAM = "ram";

      String STORAGE = "s";

      /**
       * TEST_ID through ENVIRONMENT are the five keys in UserBuilder.EXTERNAL_PROPERTIES, which
       * extractUserExternalPropertiesFromReport copies out of a report.
       */
      String TEST_ID = "abt";

      String SOURCE = "src";

      String BRAND = "b";

      String CUSTOMER = "c";

      String ENVIRONMENT = "e";
    }

    interface Tables {
      String DEV_SCHEME = "appcloud_dev";

      String PRODUCTION_SCHEME = "appcloud";

      String TABLE_SEPARATOR = ".";

      /**
       * Chosen once when Tables is initialised; in debug, all three tables live under
       * appcloud_dev.
       */
      String SCHEME = AppCloudAnalytics.DEBUG ? DEV_SCHEME : PRODUCTION_SCHEME;

      String TABLE_EVENTS = DataSchemeConstants.Tables.SCHEME + ".ac_e";

      String TABLE_USERS = DataSchemeConstants.Tables.SCHEME + ".ac_u";

      String TABLE_SESSIONS = DataSchemeConstants.Tables.SCHEME + ".ac_s";
    }
}
