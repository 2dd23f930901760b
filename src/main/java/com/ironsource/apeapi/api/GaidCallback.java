/*
 * Completes device info once the advertising id lookup returns, then runs every callback queued by
 * runWhenReady.
 */
package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.internal.advertising.AdvertisingIdInfo;
import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.apeapi.internal.log.APELogManager;

class GaidCallback implements ResponseCallback<AdvertisingIdInfo> {

    final DeviceInfoProvider holder;
    final Context context;

    GaidCallback(DeviceInfoProvider holder, Context applicationContext) {
        this.holder = holder;
        this.context = applicationContext;
    }

    @Override
    public void onResult(AdvertisingIdInfo advertisingIdInfo) {
        if (advertisingIdInfo == null) {
            APELogManager.logError("Could not retrieve GAID", APELogManager.ELogScope.LIB_DEVELOPER);
        }
        // set the overall device info
        holder.deviceInfo = new DeviceInfo(holder.buildDeviceInfo(context, advertisingIdInfo));
        for (ResponseCallback<DeviceInfo> callback : holder.pendingCallbacks) {
            callback.onResult(holder.deviceInfo);
        }
        holder.pendingCallbacks.clear();
    }
}
