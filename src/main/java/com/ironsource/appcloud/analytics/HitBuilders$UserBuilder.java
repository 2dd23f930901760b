package com.ironsource.appcloud.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds reports for the users table. Each setter overwrites any earlier value for its key.
 */
public class HitBuilders$UserBuilder extends HitBuilders$HitBuilder<HitBuilders$UserBuilder>
{
  /**
   * The keys written by the setters below. extractUserExternalPropertiesFromReport copies only
   * these from a report.
   */
  static final List<String> EXTERNAL_PROPERTIES = Collections.unmodifiableList(new ArrayList<String>() {
    {
      add("src");
      add("abt");
      add("b");
      add("c");add("e");
    }
  });
  
  /**
   * Sets the source column on the {@link HitBuilders$UserBuilder}
   * that will be populated in {@code src}.
   * 
   * @param src The source column.
   * @return the {@code UserBuilder} object for chaining methods.
   */
  public HitBuilders$UserBuilder setSource(String src)
  {
    this.reportMap.put("src", src);
    return this;
  }
  
  /**
   * Sets the test id column on the {@link HitBuilders$UserBuilder}
   * that will be populated in {@code abt}.
   * 
   * @param abt The test id column.
   * @return the {@code UserBuilder} object for chaining methods.
   */
  public HitBuilders$UserBuilder setTestId(String abt)
  {
    this.reportMap.put("abt", abt);
    return this;
  }
  
  /**
   * Sets the brand column on the {@link HitBuilders$UserBuilder}
   * that will be populated in {@code b}.
   * 
   * @param b The brand column.
   * @return the {@code UserBuilder} object for chaining methods.
   */
  public HitBuilders$UserBuilder setBrand(String b)
  {
    this.reportMap.put("b", b);
    return this;
  }
  
  /**
   * Sets the customer column on the {@link HitBuilders$UserBuilder}
   * that will be populated in {@code c}.
   * 
   * @param c The customer column.
   * @return the {@code UserBuilder} object for chaining methods.
   */
  public HitBuilders$UserBuilder setCustomer(String c)
  {
    this.reportMap.put("c", c);
    return this;
  }
  
  /**
   * Sets the environment column on the {@link HitBuilders$UserBuilder}
   * that will be populated in {@code e}.
   * 
   * @param e The environment column.
   * @return the {@code UserBuilder} object for chaining methods.
   */
  public HitBuilders$UserBuilder setEnvironment(String e)
  {
    this.reportMap.put("e", e);
    return this;
  }
  
  @Override
  String getTable() {
    return DataSchemeConstants$Tables.TABLE_USERS;
  }
}
