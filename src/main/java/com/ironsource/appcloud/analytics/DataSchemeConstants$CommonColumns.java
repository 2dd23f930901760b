package com.ironsource.appcloud.analytics;

public interface DataSchemeConstants$CommonColumns {
  String DATE_TIME = "dt";
  
  String UTC_OFFSET = "utco";
  
  String CUSTOM_DIMENSION_PREFIX = "cd";
  
  /**
   * MessageFormat pattern; index 5 yields the key "cd5".
   */
  String CUSTOM_DIMENSION = "cd{0}";
}
