package com.ironsource.appcloud.analytics;

import android.util.SparseArray;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the concrete builder type, so inherited setters return it for chaining.
 */
public abstract class HitBuilders$HitBuilder<T extends HitBuilders$HitBuilder>
{
  static final int MAX_NUMBER_OF_CUSTOM_DIMENSIONS = 20;
  Map<String, String> reportMap = new HashMap<String, String>();
  protected SparseArray<String> mSparseArray;
  
  HitBuilders$HitBuilder() {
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
    if (index > 20)
    {
      throw new IllegalArgumentException("Exceeded custom dimension max index (" + index + " > " + 20 + ")");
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
      this.reportMap.put(MessageFormat.format("cd{0}", new Object[] { Integer.valueOf(index) }), value);
    }
  }
}
