package com.ironsource.appcloud.analytics;

import android.util.SparseArray;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HitBuilders {

    static Map<String, String> extractCustomDimensionsFromReport(Map<String, String> map) {
        Set<Map.Entry<String, String>> entries = map.entrySet();

        Map<String, String> customDimensions = new HashMap<>();

        for (Map.Entry<String, String> entry : entries) {
            // Matches cd0 through cd20 only: "cd7" and "cd20" pass, while "cd21" and "cd007" do
            // not.
            if (entry.getKey().matches("^(" + DataSchemeConstants.CommonColumns.CUSTOM_DIMENSION_PREFIX + ")([1]?[0-9]|20)$")) {
                customDimensions.put(entry.getKey(), entry.getValue());
            }
        }
        return customDimensions;
    }

    /**
     * Copies only the external property keys present in the map. Absent keys are left out.
     */
    static Map<String, String> extractUserExternalPropertiesFromReport(Map<String, String> map) {
        Map<String, String> results = new HashMap<>();
        for (String property : HitBuilders.UserBuilder.EXTERNAL_PROPERTIES) {

            if (map.containsKey(property)) {
                results.put(property, map.get(property));
            }
        }
        return results;
    }

    /**
     * T is the concrete builder type, so inherited setters return it for chaining.
     */
    public static abstract class HitBuilder<T extends HitBuilders.HitBuilder>
    {
      static final int MAX_NUMBER_OF_CUSTOM_DIMENSIONS = 20;
      Map<String, String> reportMap = new HashMap<String, String>();
      protected SparseArray<String> mSparseArray;

      HitBuilder() {
        // This runs during construction, so the subclass getTable() must not depend on subclass
        // fields, which are not yet initialized.
        setTable(getTable());
      }

      /**
       * Creates an Map object containing the values of the current instance of this builder.
       * This Map object can then be used to report the constructed hit
       * 
       * @return the Map
       */
      public Map<String, String> build()
      {
        // Dimensions wait in the sparse array until build, so a repeated index keeps only its last
        // value. The builder's own map is returned.
        if (mSparseArray != null) {
          addCustomDimensionsToReportMap();
        }

        return this.reportMap;
      }

      abstract String getTable();

      T setTable(String table)
      {
        this.reportMap.put(DataSchemeConstants.KEY_DESTINATION_TABLE, table);
        return (T)this;
      }

      /**
       * Sets a custom dimension.
       * 
       * @param index Index of the custom dimension. Must not exceed 20.
       * @param value Value of the custom dimension.
       * @return this objects
       * 
       * @throws IllegalArgumentException if index is greater than 20.
       */
      public T setCustomDimension(int index, String value)
      {
        if (index > MAX_NUMBER_OF_CUSTOM_DIMENSIONS)
        {
          throw new IllegalArgumentException("Exceeded custom dimension max index (" + index + " > " + MAX_NUMBER_OF_CUSTOM_DIMENSIONS + ")");
        }

        if (this.mSparseArray == null) {
          this.mSparseArray = new SparseArray<String>();
        }

        this.mSparseArray.put(index, value);

        return (T)this;
      }

      //Flushes the internal data stored in sparseArray to the reportMap
      private void addCustomDimensionsToReportMap()
      {
        for (int i = 0; i < this.mSparseArray.size(); i++) {
          int index = this.mSparseArray.keyAt(i);
          String value = this.mSparseArray.get(index);
          // Index 3 becomes key "cd3", the same form that extractCustomDimensionsFromReport matches.
          this.reportMap.put(MessageFormat.format(DataSchemeConstants.CommonColumns.CUSTOM_DIMENSION, index), value);
        }
      }
    }

    /**
     * Builds reports routed to the events table. Setters write the short event column keys directly.
     */
    public static class EventBuilder extends HitBuilders.HitBuilder<HitBuilders.EventBuilder> {
      /**
       * Sets the event category family on the {@link HitBuilders.EventBuilder}
       * that will be populated in {@code ec}.
       * 
       * @param category The category of the event.
       * @return the {@code EventBuilder} object for chaining methods.
       */
      public HitBuilders.EventBuilder setCategory(String category)
      {
        // Each setter overwrites any earlier value for its key. A null argument is stored as a null
        // value.
        this.reportMap.put(DataSchemeConstants.EventColumns.CATEGORY, category);
        return this;
      }

      /**
       * Sets the event action on the {@link HitBuilders.EventBuilder}
       * that will be populated in {@code ea}
       * 
       * @param action The action for the event.
       * @return the {@code EventBuilder} object for chaining methods.
       */
      public HitBuilders.EventBuilder setAction(String action)
      {
        this.reportMap.put(DataSchemeConstants.EventColumns.ACTION, action);
        return this;
      }

      /**
       * Sets the event label on the {@link HitBuilders.EventBuilder}
       * that will be populated in {@code el}.
       * 
       * @param label The label for the event.
       * @return the {@code EventBuilder} object for chaining methods.
       */
      public HitBuilders.EventBuilder setLabel(String label)
      {
        this.reportMap.put(DataSchemeConstants.EventColumns.LABEL, label);
        return this;
      }

      /**
       * Sets the event value on the {@link HitBuilders.EventBuilder}
       * that will be populated in {@code ev}.
       * 
       * @param value The numeric value associated with the event.
       * @return the {@code EventBuilder} object for chaining methods.
       */
      public HitBuilders.EventBuilder setValue(long value)
      {
        // Stored as a decimal string, e.g. 42 becomes "42", because the report map holds only strings.
        this.reportMap.put(DataSchemeConstants.EventColumns.VALUE, String.valueOf(value));
        return this;
      }

      @Override
      String getTable() {
        return DataSchemeConstants.Tables.TABLE_EVENTS;
      }
    }

    /**
     * Adds no setters; it only routes the report to the sessions table.
     */
    public static class SessionBuilder extends HitBuilders.HitBuilder<HitBuilders.SessionBuilder>
    {
      @Override
      String getTable()
      {
        return DataSchemeConstants.Tables.TABLE_SESSIONS;
      }
    }

    /**
     * Builds reports for the users table. Each setter overwrites any earlier value for its key.
     */
    public static class UserBuilder extends HitBuilders.HitBuilder<HitBuilders.UserBuilder>
    {
      /**
       * The keys written by the setters below. extractUserExternalPropertiesFromReport copies only
       * these from a report.
       */
      static final List<String> EXTERNAL_PROPERTIES = Collections.unmodifiableList(new ArrayList<String>() {
        {
          add(DataSchemeConstants.UserColumns.SOURCE);
          add(DataSchemeConstants.UserColumns.TEST_ID);
          add(DataSchemeConstants.UserColumns.BRAND);
          add(DataSchemeConstants.UserColumns.CUSTOMER);add(DataSchemeConstants.UserColumns.ENVIRONMENT);
        }
      });

      /**
       * Sets the source column on the {@link HitBuilders.UserBuilder}
       * that will be populated in {@code src}.
       * 
       * @param source The source column.
       * @return the {@code UserBuilder} object for chaining methods.
       */
      public HitBuilders.UserBuilder setSource(String source)
      {
        this.reportMap.put(DataSchemeConstants.UserColumns.SOURCE, source);
        return this;
      }

      /**
       * Sets the test id column on the {@link HitBuilders.UserBuilder}
       * that will be populated in {@code abt}.
       * 
       * @param testId The test id column.
       * @return the {@code UserBuilder} object for chaining methods.
       */
      public HitBuilders.UserBuilder setTestId(String testId)
      {
        this.reportMap.put(DataSchemeConstants.UserColumns.TEST_ID, testId);
        return this;
      }

      /**
       * Sets the brand column on the {@link HitBuilders.UserBuilder}
       * that will be populated in {@code b}.
       * 
       * @param brand The brand column.
       * @return the {@code UserBuilder} object for chaining methods.
       */
      public HitBuilders.UserBuilder setBrand(String brand)
      {
        this.reportMap.put(DataSchemeConstants.UserColumns.BRAND, brand);
        return this;
      }

      /**
       * Sets the customer column on the {@link HitBuilders.UserBuilder}
       * that will be populated in {@code c}.
       * 
       * @param customer The customer column.
       * @return the {@code UserBuilder} object for chaining methods.
       */
      public HitBuilders.UserBuilder setCustomer(String customer)
      {
        this.reportMap.put(DataSchemeConstants.UserColumns.CUSTOMER, customer);
        return this;
      }

      /**
       * Sets the environment column on the {@link HitBuilders.UserBuilder}
       * that will be populated in {@code e}.
       * 
       * @param environment The environment column.
       * @return the {@code UserBuilder} object for chaining methods.
       */
      public HitBuilders.UserBuilder setEnvironment(String environment)
      {
        this.reportMap.put(DataSchemeConstants.UserColumns.ENVIRONMENT, environment);
        return this;
      }

      @Override
      String getTable() {
        return DataSchemeConstants.Tables.TABLE_USERS;
      }
    }
}
