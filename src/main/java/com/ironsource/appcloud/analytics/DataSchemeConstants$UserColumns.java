package com.ironsource.appcloud.analytics;

public interface DataSchemeConstants$UserColumns {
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
   * TEST_ID through ENVIRONMENT are the keys in UserBuilder.EXTERNAL_PROPERTIES, written by the
   * UserBuilder setters.
   */
  String TEST_ID = "abt";
  
  String SOURCE = "src";
  
  String BRAND = "b";
  
  String CUSTOMER = "c";
  
  String ENVIRONMENT = "e";
}
