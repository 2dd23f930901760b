package com.ironsource.appcloud.analytics;

public interface DataSchemeConstants$SessionColumns {
  /**
   * Same value "cid" as the user change id column.
   */
  String CHANGE_ID = "cid";
  
  String ID = "sid";
  
  String AVAILABLE_STORAGE = "ast";
}
