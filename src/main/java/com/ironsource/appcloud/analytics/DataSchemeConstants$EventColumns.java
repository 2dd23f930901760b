package com.ironsource.appcloud.analytics;

/**
 * Short column keys written into event reports by the builder and the preparer.
 */
public interface DataSchemeConstants$EventColumns {
  String EVENT_ID = "eid";
  
  String SESSION_CHANGE_ID = "scid";
  
  String USER_CHANGE_ID = "ucid";
  
  String CATEGORY = "ec";
  
  String ACTION = "ea";
  
  String LABEL = "el";
  
  String VALUE = "ev";
  
  String PAGE_VIEW = "pv";
}
