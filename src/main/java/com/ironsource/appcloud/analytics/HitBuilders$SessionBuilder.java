package com.ironsource.appcloud.analytics;

/**
 * Adds no setters; it only routes the report to the sessions table.
 */
public class HitBuilders$SessionBuilder extends HitBuilders$HitBuilder<HitBuilders$SessionBuilder>
{
  @Override
  String getTable()
  {
    return DataSchemeConstants$Tables.TABLE_SESSIONS;
  }
}
