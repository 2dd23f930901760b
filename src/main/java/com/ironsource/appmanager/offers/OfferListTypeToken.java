/*
 * Subclassing TypeToken keeps the generic ArrayList of AppInfo type at runtime so Gson can
 * deserialize a list of offers.
 */
package com.ironsource.appmanager.offers;

import com.google.gson.reflect.TypeToken;
import com.ironsource.apeapi.model.AppInfo;

import java.util.ArrayList;

class OfferListTypeToken extends TypeToken<ArrayList<AppInfo>> {
    final OffersExecutionIntentService service;
    OfferListTypeToken(OffersExecutionIntentService service) {
        this.service = service;
    }
}
