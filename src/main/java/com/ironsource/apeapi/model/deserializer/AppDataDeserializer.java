/*
 * Turns a JSON array of apps into AppData objects. Each element is first deserialized by Gson; its
 * base64 "token" string is then decoded as UTF-8 JSON into a CatalogInfo and attached. resolve
 * flattens the data, and AppDataValidator decides whether the app is kept. An error while reading
 * or decoding one element skips only that element, and kept apps stay in input order.
 */
package com.ironsource.apeapi.model.deserializer;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.CatalogInfo;
import com.ironsource.apeapi.model.validation.AppDataValidator;
import com.ironsource.apeapi.internal.log.APELogManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom deserializer for @AppData
 * parameter "token" contains the catalog JSON.
 * Token is decoded out of base64 to deserialize the catalog JSON fields.
 */
public class AppDataDeserializer implements JsonDeserializer<List<AppData>> {

    @Override
    public List<AppData> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return deserializeApps(json, type, context);
    }

    public List<AppData> deserializeApps(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        List<AppData> appDataList = new ArrayList<AppData>();
        // getAsJsonArray throws if the value is not an array, which fails the whole list instead
        // of a single app.
        JsonArray appList = json.getAsJsonArray();

        for (JsonElement je : appList) {
            AppData appData;
            // individual deserialization might fail
            try {
                appData = context.deserialize(je, AppData.class);
                // don't fail on null object
                if (appData == null)
                    continue;

                JsonObject appJson = je.getAsJsonObject();
                // get the base64 token from the app json data
                String appToken = appJson.get("token").getAsString();
                // An empty token drops the app before resolve or validation. A missing token makes
                // get return null, and the resulting exception is caught below, which also skips
                // the element.
                if (appToken.isEmpty())
                    continue;

                // decode the catalog information
                byte[] decodedToken = Base64.decode(appToken, Base64.DEFAULT);
                // Invalid base64 or unparsable catalog JSON throws here and is caught below, so
                // that app is skipped.
                String catalogJsonString = new String(decodedToken, "UTF-8");
                JsonElement catalogInfo = new JsonParser().parse(catalogJsonString);
                CatalogInfo catalogInfoObj = context.deserialize(catalogInfo, CatalogInfo.class);
                appData.setDeliveryInfo(catalogInfoObj);
            } catch (Exception e) {
                // exception while deserializing one app, skip it
                e.printStackTrace();
                continue;
            }

            // Runs after the catalog info is attached, so the validator sees the flattened catalog
            // and delivery fields.
            appData.resolve();
            if (!AppDataValidator.isValid(appData)) {
                APELogManager.logError("got an invalid appData", APELogManager.ELogScope.LIB_DEVELOPER);
                continue;
            }
            appDataList.add(appData);
        }
        return appDataList;
    }


}
