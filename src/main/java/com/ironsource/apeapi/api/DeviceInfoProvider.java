package com.ironsource.apeapi.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ironsource.apeapi.internal.advertising.AdvertisingIdInfo;
import com.ironsource.apeapi.internal.advertising.AdvertisingIdProvider;
import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.util.DeviceUtils;
import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.apeapi.internal.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maintains the device info sent with api requests
 */
final class DeviceInfoProvider {

    /**
     * The device info used for api request - could be null while advertising id is
     * fetched
     */
    DeviceInfo deviceInfo;
    /**
     * Pending callbacks which run as soon as deviceInfo is ready
     */
    ArrayList<ResponseCallback<DeviceInfo>> pendingCallbacks = new ArrayList<ResponseCallback<DeviceInfo>>();
    private String appBundleId;
    private String appPlatform;

     /**
      * The advertising id fetch starts immediately; deviceInfo stays null until GaidCallback
      * builds it, and work arriving earlier is queued.
      */
     DeviceInfoProvider(Context context, String appBundleId, String appPlatform) {
        this.appBundleId = appBundleId;
        this.appPlatform = appPlatform;
        pendingCallbacks = new ArrayList<ResponseCallback<DeviceInfo>>();
        // this will initialize deviceInfo eventually
        fetchAdvertisingId(context);
    }

    /**
     * Runs the pending callback right away if the device info is ready, otherwise
     * as soon as it has been fetched.
     */
    void runWhenReady(ResponseCallback<DeviceInfo> pending) {
        // When ready, the callback runs synchronously on the caller's thread; otherwise it runs
        // later in the order it was queued.
        if (deviceInfo != null) {
            pending.onResult(deviceInfo);
        } else {
            pendingCallbacks.add(pending);
        }
    }

    void putParam(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        putParams(map);
    }

    void putParams(Map<String, Object> map) {
        // The iterator is created now but may be consumed later; the caller must not modify the
        // map until it has been flushed, or iteration fails with ConcurrentModificationException.
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();

        if (deviceInfo != null) {
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                deviceInfo.putParam(entry.getKey(), entry.getValue());
            }
        } else {
            // if device info not ready yet - add an entry
            runWhenReady(new ParamFlushCallback(this, it));
        }
    }

    /**
     * Get information about the currently running app and device.
     * + Language                     - l
     * + GAID                         - gaid
     * + Limit ad tracking enabled    - late
     * + App platform                 - ap
     * + App bundle ID                - ab
     * + Host app version name        - cv
     * + Api version                  - apiv
     * + Package name                 - cid
     * + Host app version code        - cvc
     * + Operating system             - os
     * + Operating system version     - osv
     * + Operating system Version Code- osvc
     * + OS Fingerprint               - osfp
     * + Device                       - d
     * + Device model                 - dmo
     * + Device manufacturer          - dma
     * + Device product               - dp
     * + Device brand                 - db
     * + Device RAM                   - dr
     * + Device total storage         - dts
     * + Device available storage     - das
     * + Device CPU hardware          - dc
     * + Device CPU supported ABIs    - dcsa
     * + SIM MCC + MNC                - smm
     * + SIM operator                 - so
     * + Network MCC + MNC            - nmm
     * + Network operator             - no
     * + Network type                 - nt
     *
     * Stops at the first failure and returns what was collected so far.
     */
    final JSONObject buildDeviceInfo(Context context, AdvertisingIdInfo advertisingIdInfo) {

        // Each section has its own try; an exception returns the payload with all earlier sections
        // and whatever part of the current section was already added.
        JSONObject payload = new JSONObject();

        // General
        try {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                payload.put("l", locale.toString());
            }
            if (advertisingIdInfo != null) {
                // An empty advertising id is left out, but "late" is still sent as the string
                // "true" or "false".
                if (!TextUtils.isEmpty(advertisingIdInfo.getAdvertisingId())) {
                    payload.put("gaid", advertisingIdInfo.getAdvertisingId());
                }
                payload.put("late", String.valueOf(advertisingIdInfo.isLimitAdTrackingEnabled()));
            }
            payload.put("ap", appPlatform);
            payload.put("ab", appBundleId);
            payload.put("cv", PackageUtils.getVersionName(context));
            payload.put("apiv", 20150330);
            payload.put("cid", context.getPackageName());
            // The version code is sent as a string, while apiv above is a number.
            payload.put("cvc", String.valueOf(PackageUtils.getVersionCode(context)));
            payload.put("os", "Android");
            payload.put("osv", android.os.Build.VERSION.RELEASE);
            payload.put("osvc", Integer.toString(android.os.Build.VERSION.SDK_INT));
            payload.put("osfp", android.os.Build.FINGERPRINT);
            payload.put("d", android.os.Build.DEVICE);
            payload.put("dmo", android.os.Build.MODEL);
            payload.put("dma", android.os.Build.MANUFACTURER);
            payload.put("dp", android.os.Build.PRODUCT);
            payload.put("db", android.os.Build.BRAND);
            // Empty values are omitted rather than sent as empty strings; the same rule applies to
            // cpu, ABIs and network fields below.
            String ram = DeviceUtils.readMemInfo();
            if (!TextUtils.isEmpty(ram)) {
                payload.put("dr", ram);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }

        // Storage
        long totalBytes = -1;
        // -1 means unavailable: an IllegalArgumentException from the storage query is mapped to
        // -1, and the key is then omitted.
        try {
            try {
                totalBytes = DeviceUtils.getExternalStorageTotalBytes();
            } catch (IllegalArgumentException iae) {
                totalBytes = -1;
            }
            if (totalBytes != -1) {
                payload.put("dts", String.valueOf(totalBytes));
            }
            long availableBytes;
            try {
                availableBytes = DeviceUtils.getExternalStorageAvailableBytes();
            } catch (IllegalArgumentException iae) {
                availableBytes = -1;
            }
            if (availableBytes != -1) {
                payload.put("das", String.valueOf(availableBytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }

        // CPU
        try {
            String cpu = DeviceUtils.getCpuHardware();
            if (!TextUtils.isEmpty(cpu)) {
                payload.put("dc", cpu);
            }
            ArrayList<String> supportedAbis = new ArrayList<String>();
            // From API 21 the full supported ABI list is used; older devices report at most two
            // ABIs and empty ones are skipped. "dcsa" is omitted when the list is empty.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (String abi : Build.SUPPORTED_ABIS) {
                    supportedAbis.add(abi);
                }
            } else {
                String abi = Build.CPU_ABI;
                if (!TextUtils.isEmpty(abi)) {
                    supportedAbis.add(abi);
                }
                abi = Build.CPU_ABI2;
                if (!TextUtils.isEmpty(abi)) {
                    supportedAbis.add(abi);
                }
            }
            if (!supportedAbis.isEmpty()) {
                payload.put("dcsa", new JSONArray(supportedAbis));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }

        // Network
        try {
            TelephonyManager teleMngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM and network operator fields are sent only when a SIM is ready; "nt" is sent
            // regardless of SIM state.
            if (teleMngr != null && teleMngr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // SIM MCC + MNC
                String simOperator = teleMngr.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    payload.put("smm", simOperator);
                }
                // SIM Operator Name
                String simOperatorName = teleMngr.getSimOperatorName();
                if (!TextUtils.isEmpty(simOperatorName)) {
                    payload.put("so", simOperatorName);
                }
                // Network MCC + MNC
                String networkOperator = teleMngr.getNetworkOperator();
                if (!TextUtils.isEmpty(networkOperator)) {
                    payload.put("nmm", networkOperator);
                }
                // Network Operator Name
                String networkOperatorName = teleMngr.getNetworkOperatorName();
                if (!TextUtils.isEmpty(networkOperatorName)) {
                    payload.put("no", networkOperatorName);
                }
            }
            String networkType = NetworkUtils.describeNetwork(context);
            if (!TextUtils.isEmpty(networkType)) {
                payload.put("nt", networkType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }

        try {
            // Runs after collection so every sent key, including gaid, is logged; a logging
            // failure still returns the complete payload.
            if (APEAPIManager.INSTANCE.getSettings().isDebugMode()) {
                Iterator<?> keys = payload.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String valueString = payload.get(key).toString();
                    APELogManager.logInfo("cd - " + key + ": " + valueString, APELogManager.ELogScope.LIB_DEVELOPER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }
        return payload;
    }

    private void fetchAdvertisingId(Context context) {
        // Only the application context is handed on, so an Activity passed to the constructor is
        // not kept by the callback.
        final Context applicationContext = context.getApplicationContext();
        AdvertisingIdProvider.getInstance().fetch(applicationContext, new GaidCallback(this, applicationContext));
    }
}
