/*
 * Subclasses Gson's TypeToken to capture ArrayList<AppData> at runtime, the type FeedCallback
 * registers AppDataDeserializer for.
 */
package com.ironsource.apeapi.api;

import com.google.gson.reflect.TypeToken;
import com.ironsource.apeapi.model.AppData;

import java.util.ArrayList;

class FeedListTypeToken extends TypeToken<ArrayList<AppData>> {

    final FeedCallback callback;

    FeedListTypeToken(FeedCallback feedCallback) {
        this.callback = feedCallback;
    }
}
