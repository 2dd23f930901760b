package com.ironsource.appcloud.analytics;

public interface DataSchemeConstants$Tables {
  String DEV_SCHEME = "appcloud_dev";
  
  String PRODUCTION_SCHEME = "appcloud";
  
  String TABLE_SEPARATOR = ".";
  
  /**
   * Fixed at class load from AppCloudAnalytics.DEBUG. Each table is this scheme plus a suffix,
   * e.g. "appcloud.ac_e".
   */
  String SCHEME = AppCloudAnalytics.DEBUG ? "appcloud_dev" : "appcloud";
  
  String TABLE_EVENTS = DataSchemeConstants$Tables.SCHEME + ".ac_e";
  
  String TABLE_USERS = DataSchemeConstants$Tables.SCHEME + ".ac_u";
  
  String TABLE_SESSIONS = DataSchemeConstants$Tables.SCHEME + ".ac_s";
}
