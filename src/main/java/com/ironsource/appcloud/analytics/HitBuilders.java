package com.ironsource.appcloud.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HitBuilders {

    static Map<String, String> extractCustomDimensionsFromReport(Map<String, String> map) {
        Set<Map.Entry<String, String>> entries = map.entrySet();

        Map<String, String> tempMap = new HashMap<>();

        for (Map.Entry<String, String> entry : entries) {
            // Matches cd0 through cd20 only: "cd7" and "cd20" pass, while "cd21" and "cd007" do
            // not.
            if (entry.getKey().matches("^(" + DataSchemeConstants$CommonColumns.CUSTOM_DIMENSION_PREFIX + ")([1]?[0-9]|20)$")) {
                tempMap.put(entry.getKey(), entry.getValue());
            }
        }
        return tempMap;
    }

    /**
     * Copies only the external property keys present in the map. Absent keys are left out.
     */
    static Map<String, String> extractUserExternalPropertiesFromReport(Map<String, String> map) {
        Map<String, String> results = new HashMap<>();
        for (String property : HitBuilders$UserBuilder.EXTERNAL_PROPERTIES) {

            if (map.containsKey(property)) {
                results.put(property, map.get(property));
            }
        }
        return results;
    }
}
