/*
 * Applies parameters that arrived before device info was ready: putParams queues an iterator over
 * the map's entries, and onResult walks the entries it has not yet returned. For example, an early
 * putParam("x", 1) ends as info.putParam("x", 1) once device info is built.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.callback.ResponseCallback;

import java.util.Iterator;
import java.util.Map;

class ParamFlushCallback implements ResponseCallback<DeviceInfo> {

    final DeviceInfoProvider holder;
    final Iterator entries;

    ParamFlushCallback(DeviceInfoProvider holder, Iterator entries) {
        this.holder = holder;
        this.entries = entries;
    }

    @Override
    public void onResult(DeviceInfo info) {
        while (entries.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entries.next();
            info.putParam(entry.getKey(), entry.getValue());
        }
    }
}
