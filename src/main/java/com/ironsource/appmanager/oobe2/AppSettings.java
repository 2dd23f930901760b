package com.ironsource.appmanager.oobe2;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiConfigBuilder;
import com.ironsource.apeapi.api.ApiSettings;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds parameter maps, and the backend client library's settings.
 */
public class AppSettings {
	/**
	 * The setting holding the backend's address (its base URL), e.g. http://127.0.0.1:8080/.
	 */
	public static final String BACKEND_URL_PROPERTY = "ape.backend.url";

	/**
	 * The library's settings: the backend address from the setting above; the package name as the
	 * "tk" key and the app bundle id, and "android" as the app platform.
	 */
	public static ApiSettings getInstance() {
		Context context = MainApplication.getAppContext();
		return new ApiConfigBuilder(context, getBackendUrl(), context.getPackageName(),
				context.getPackageName(), "android").build();
	}

	static String getBackendUrl() {
		return System.getProperty(BACKEND_URL_PROPERTY);
	}

	/**
	 * The brand goes in as given under the key "af", null included.
	 */
	public static Map<String, String> createAfParams(String brand) {
		Map<String, String> afParams = new HashMap<>();
		afParams.put("af", brand);
		return afParams;
	}

	public static Map<String, Object> parseExtraCdParams() {
		Map<String, Object> extraCdParams = new HashMap<>();

		String cdParamsJson = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.extraCdParams);
		// A null or empty config value yields an empty map.
		if (!TextUtils.isEmpty(cdParamsJson)) {
			try {
				JSONObject jsonObj = new JSONObject(cdParamsJson);
				for (Iterator<String> i = jsonObj.keys(); i.hasNext(); ) {
					// This catch drops only the failing key. {"a":"x","b":1} keeps "a" and skips
					// "b", whose String cast fails.
					try {
						String key = i.next();
						extraCdParams.put(key, (String) jsonObj.get(key));
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		return extraCdParams;
	}

}
