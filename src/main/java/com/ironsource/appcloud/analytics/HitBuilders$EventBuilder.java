package com.ironsource.appcloud.analytics;

/**
 * Builds reports routed to the events table. Setters write the short event column keys directly.
 */
public class HitBuilders$EventBuilder extends HitBuilders$HitBuilder<HitBuilders$EventBuilder> {
  /**
   * Sets the event category family on the {@link HitBuilders$EventBuilder}
   * that will be populated in {@code ec}.
   * 
   * @param category The category of the event.
   * @return the {@code EventBuilder} object for chaining methods.
   */
  public HitBuilders$EventBuilder setCategory(String category)
  {
    // Each setter overwrites any earlier value for its key. A null argument is stored as a null
    // value.
    this.reportMap.put("ec", category);
    return this;
  }
  
  /**
   * Sets the event action on the {@link HitBuilders$EventBuilder}
   * that will be populated in {@code ea}
   * 
   * @param action The action for the event.
   * @return the {@code EventBuilder} object for chaining methods.
   */
  public HitBuilders$EventBuilder setAction(String action)
  {
    this.reportMap.put("ea", action);
    return this;
  }
  
  /**
   * Sets the event label on the {@link HitBuilders$EventBuilder}
   * that will be populated in {@code el}.
   * 
   * @param label The label for the event.
   * @return the {@code EventBuilder} object for chaining methods.
   */
  public HitBuilders$EventBuilder setLabel(String label)
  {
    this.reportMap.put("el", label);
    return this;
  }
  
  /**
   * Sets the event value on the {@link HitBuilders$EventBuilder}
   * that will be populated in {@code ev}.
   * 
   * @param value The numeric value associated with the event.
   * @return the {@code EventBuilder} object for chaining methods.
   */
  public HitBuilders$EventBuilder setValue(long value)
  {
    // Stored as a decimal string, e.g. 42 becomes "42", because the report map holds only strings.
    this.reportMap.put("ev", String.valueOf(value));
    return this;
  }
  
  @Override
  String getTable() {
    return DataSchemeConstants$Tables.TABLE_EVENTS;
  }
}
