/*
 * Decides whether the app is running in a test setup by searching the device's user agent for
 * fixed marker strings and a token. It also reports whether the backend library is enabled, which
 * depends on a backend URL being set through AppSettings. Every member is static, and the only
 * mutable state is the public marker array.
 */
package com.ironsource.appmanager.oobe2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;

/**
 * Test environment and internal test device detection.
 */
public final class ApeSettings {

	// Marker in the user agent that identifies a test environment
	public static final String DEV_APE_TOKEN = "YOUR_DEV_APE_TOKEN";

	private static final String TEST_API_URL = "https://test-server.example/";

	/**
	 * The array is public and mutable, and isInternalTestDevice reads it on each call. A match on
	 * any one entry is enough.
	 */
	public static String[] internalTestMarkers = new String[]{"EXAMPLECORP-TEST"};


	/**
	 * This is a substring search over the user agent. A null or empty user agent yields false, and
	 * the result is logged on every call.
	 */
	public static boolean isInternalTestDevice() {
		boolean isTestDevice = false;
		String userAgent = NetworkUtils.getUserAgent(MainApplication.getAppContext());
		if (!TextUtils.isEmpty(userAgent)) {
			for (String marker : internalTestMarkers) {
				if (userAgent.contains(marker)) {
					isTestDevice = true;
					break;
				}
			}
		}
		Logger.logInfo("isInternalTestDevice = " + isTestDevice);
		return isTestDevice;
	}

	/**
	 * The backend client library runs once its backend address is set (AppSettings).
	 */
	public static boolean isApeEnabled(Context context) {
		// The result depends only on the backend URL system property. A null or empty property
		// gives false.
		return !TextUtils.isEmpty(AppSettings.getBackendUrl());
	}

	public static String getTestServerUrl() {
		return TEST_API_URL;
	}

	public static boolean isTestEnvironment(Context context) {
		// Either check alone is enough to count as a test environment.
		return matchesTestToken(context) || hasTestSimOperator(context);
	}

	/**
	 * This is true only when the token is non-empty and the user agent contains it as a substring.
	 */
	private static boolean matchesTestToken(Context context) {
		boolean isTestEnvironment = false;
		String testToken = DEV_APE_TOKEN;
		if (!TextUtils.isEmpty(testToken)) {
			String ua = NetworkUtils.getUserAgent(context);
			if (!TextUtils.isEmpty(ua) && ua.contains(testToken)) {
				isTestEnvironment = true;
			}
		}
		return isTestEnvironment;
	}



	private static boolean hasTestSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && !TextUtils.isEmpty("")) {
			String simOperator = tm.getSimOperator();
			return simOperator != null && simOperator.equals("");
		}
		return false;
	}

}
