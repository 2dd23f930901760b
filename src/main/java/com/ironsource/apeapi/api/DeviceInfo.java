package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.log.APELogManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private JSONObject json;

    DeviceInfo(JSONObject value) {
        json = value;
    }

    /**
     * @return the device info in JSON format
     */
    public String toJsonString() {
        return json.toString();
    }

    /**
     * Adds extra values to a copy of the device info; the stored device info is not changed
     * @param extra - a Map of key, values to be added (overriding any default values)
     * @return A String of device info in JSON format (Including) the extra params
     */
    public String toJsonStringWithExtras(Map<String, String> extra) {
        // Works on a copy made by serializing and reparsing; if the copy fails, the JSON is
        // returned without extras.
        String toReturn;

        JSONObject clone;
        try {
            clone = new JSONObject(json.toString());
        } catch (JSONException e) {
            return toJsonString();
        }

        for (Map.Entry<String, String> entry : extra.entrySet()) {
            try {
                APELogManager.logInfo("additional cd param - " + entry.getKey() + ": " + entry.getValue(), APELogManager.ELogScope.LIB_DEVELOPER);
                // Extras replace any device info key with the same name; an entry that cannot be
                // put is skipped and the rest are still added.
                clone.put(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                // skip
            }
        }

        toReturn = clone.toString();
        return toReturn;
    }

    /**
     * Changes the stored JSON itself, so the value appears in every later toJsonString result.
     */
    final void putParam(String key, Object value) {
        APELogManager.logInfo("called", APELogManager.ELogScope.LIB_DEVELOPER);
        try {
            APELogManager.logInfo("adding param - " + key + ": " +value, APELogManager.ELogScope.LIB_DEVELOPER);
            json.put(key, value);

        } catch (JSONException e) {
            // skip
        }
    }
}
