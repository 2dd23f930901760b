/*
 * Gson exclusion rule that drops only the field named token declared on AppData itself; same-named
 * fields on other classes are kept, and no whole class is ever skipped.
 */
package com.ironsource.apeapi.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.ironsource.apeapi.model.AppData;

class TokenExclusionStrategy implements ExclusionStrategy{

    final FeedCallback callback;

    TokenExclusionStrategy(FeedCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        return fieldAttributes.getDeclaringClass() == AppData.class && fieldAttributes.getName().equals("token");
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
