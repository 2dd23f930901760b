package com.ironsource.appcloud.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper entity used to transfer user data related to the device as well as the current app (product).
 * <p/>
 * This entity is created automatically by the analytics SDK, and is updated automatically by the analytics SDK using
 * data about the current app and device.
 */
class User extends BaseReportedElement {

    /**
     * Stored in mStorage when the external storage size cannot be read.
     */
    public static final long NO_AVAILABLE_VALUE = -1;

    /**
     * This map only grows. putExternalProperties adds or overwrites keys and nothing here removes
     * them.
     */
    private Map<String, String> mExternalProperties = new HashMap<String, String>();

    // device
    private String mDeviceModel;
    private String mManufacturer;
    private String mCPU;
    private String mRAM;
    private long mStorage;
    private String mDeviceUid;
    private String mDeviceResolution;

    // user
    private String mUserUid;

    // context
    private String mProduct;
    private String mProductVersionName;
    private int mProductVersionCode;

    // referrer
    private String mReferrer;

    // os
    private String mOS;
    private String mOSVersion;
    private int mOSAPILevel;
    private String mLocale;

    /**
     * Constructs a new empty user.
     */
    private User() {
    }

    /**
     * Constructs a new user with auto-generated fields set to the current values fetched from the device.
     *
     * @param context Needed for retrieving context related data.
     */
    User(Context context) {
        initUserProperties(context);
    }

    /**
     * Initializes the user's members related with device and context data - the auto-generated values.
     *
     * @param context Needed for retrieving context related data.
     */
    private void initUserProperties(Context context) {

        // user
        mUserUid = AppCloudAnalytics.getInstance(context).getUserUid();

        // device
        mDeviceUid = AppCloudAnalytics.getInstance(context).getDeviceUid();

        // referrer
        mReferrer = ACAPreferencesUtils.getString(context, "com.ironsource.appcloud.analytics.INSTALL_REFERRER");

        // context
        mProduct = context.getPackageName();
        PackageInfo pInfo = getPackageInfo(context);
		mProductVersionName = pInfo.versionName;
		mProductVersionCode = pInfo.versionCode;

		Configuration config = context.getResources().getConfiguration();

		// The string form of the locale, for example "en_US".
		mLocale = config.locale.toString();

        // os
        mOS = "android";
        mOSVersion = Build.VERSION.RELEASE;
        mOSAPILevel = Build.VERSION.SDK_INT;

        // device
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The smaller dimension is always written first, for example 1080x1920 in either
        // orientation. Rotating the device therefore does not change the value or make equals()
        // report a changed user.
        boolean isPortraitOrientation = metrics.heightPixels > metrics.widthPixels;
        mDeviceResolution = isPortraitOrientation ? (metrics.widthPixels + "x" + metrics.heightPixels) :
                (metrics.heightPixels + "x" + metrics.widthPixels);

        mManufacturer = Build.MANUFACTURER;

        mDeviceModel = Build.MODEL;

        mCPU = getCPUModel();

        mRAM = getTotalRAM();

        // This is the total size of external storage, or NO_AVAILABLE_VALUE if it cannot be read.
        mStorage = getTotalExternalStorage();
    }

	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pInfo;
	}

	/**
     * Copies values for all non-generated user members from the cached user.
     * This is called when the cached user is not up-to-date and is replaced by a newly generated user.
     * <p/>
     * Since there is no way to retrieve the values of these members from the generated user,
     * it is essential to copy them from the cached user that contains them.
     *
     * @param cachedUser The existing cached user whose custom values didn't match the generated user's.
     */
    void copyNonGeneratedValuesFromCachedUser(User cachedUser) {
        // Both maps are merged with put semantics, so a cached value replaces any value under the
        // same key on this user.
        putCustomDimensions(cachedUser.getCustomDimensions());
        putExternalProperties(cachedUser.getExternalProperties());
    }

    /**
     * Updates external user properties map according to the given user report params, and then copies
     * the updated external properties into those report params.
     *
     * @param userReportParams User report parameters for the current user report to be sent.
     */
    void biDirectionalUpdateOfExternalProperties(Map<String, String> userReportParams) {
        // Order matters: first the report's properties are merged into the stored ones, then every
        // stored property goes back into the report. Each user report thus carries every property
        // ever set, with the newest value per key.
        this.putExternalProperties(HitBuilders.extractUserExternalPropertiesFromReport(userReportParams));
        userReportParams.putAll(this.getExternalProperties());
    }

    //============== Getters ===================

    String getUserUid() {
        return mUserUid;
    }

    String getDeviceUid() {
        return mDeviceUid;
    }

    String getReferrer() {
        return mReferrer;
    }

    String getProduct() {
        return mProduct;
    }

    String getProductVersionName() {
        return mProductVersionName;
    }

    int getProductVersionCode() {
        return mProductVersionCode;
    }

    String getLocale() {
        return mLocale;
    }

    String getOS() {
        return mOS;
    }

    String getOSVersion() {
        return mOSVersion;
    }

    int getOSAPILevel() {
        return mOSAPILevel;
    }

    String getDeviceResolution() {
        return mDeviceResolution;
    }

    String getManufacturer() {
        return mManufacturer;
    }

    String getDeviceModel() {
        return mDeviceModel;
    }

    String getCPU() {
        return mCPU;
    }

    String getRAM() {
        return mRAM;
    }

    long getStorage() {
        return mStorage;
    }

    //=========== Custom external properties =============

    Map<String, String> getExternalProperties() {
        return mExternalProperties;
    }

    void putExternalProperties(Map<String, String> externalProperties) {
        mExternalProperties.putAll(externalProperties);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // This covers the same fields as equals(). External properties and custom dimensions are
        // left out of both, so differing only in them still counts as equal. A null field adds 1,
        // matching safeEquals treating two nulls as equal. The sum ignores field order and may
        // overflow int, which only wraps.
        result += Utils.safeHashcode(mDeviceUid)
                + Utils.safeHashcode(mDeviceResolution)
                + Utils.safeHashcode(mManufacturer)
                + Utils.safeHashcode(mDeviceModel)
                + Utils.safeHashcode(mCPU)
                + Utils.safeHashcode(mRAM)
                + Long.valueOf(mStorage).hashCode()
                + Utils.safeHashcode(mUserUid)
                + Utils.safeHashcode(mReferrer)
                + Utils.safeHashcode(mProduct)
                + Utils.safeHashcode(mProductVersionName)
                + mProductVersionCode
                + Utils.safeHashcode(mLocale)
                + Utils.safeHashcode(mOS)
                + Utils.safeHashcode(mOSVersion)
                + mOSAPILevel
                + getUtcOffset();
        result *= 31;

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof User)) {
            return false;
        }

        User user = (User) o;

        return Utils.safeEquals(mDeviceUid, user.mDeviceUid)
                && Utils.safeEquals(mDeviceResolution, user.mDeviceResolution)
                && Utils.safeEquals(mManufacturer, user.mManufacturer)
                && Utils.safeEquals(mDeviceModel, user.mDeviceModel)
                && Utils.safeEquals(mCPU, user.mCPU)
                && Utils.safeEquals(mRAM, user.mRAM)
                && mStorage == user.mStorage
                && Utils.safeEquals(mUserUid, user.mUserUid)
                && Utils.safeEquals(mReferrer, user.mReferrer)
                && Utils.safeEquals(mProduct, user.mProduct)
                && Utils.safeEquals(mProductVersionName, user.mProductVersionName)
                && mProductVersionCode == user.mProductVersionCode
                && Utils.safeEquals(mLocale, user.mLocale)
                && Utils.safeEquals(mOS, user.mOS)
                && Utils.safeEquals(mOSVersion, user.mOSVersion)
                && mOSAPILevel == user.mOSAPILevel
                && getUtcOffset() == user.getUtcOffset();
    }

    //============ Static helpers ===============

    private static String getTotalRAM() {
        // The first line of meminfo is returned whole, label included, not as a number. The
        // fallback text is returned if the file cannot be read.
        String totalRam = "Unknown free RAM";

        // read the first line of meminfo (total memory)
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            totalRam = reader.readLine();
            reader.close();
        } catch (IOException e) {
            ACALog.e("Failed to get device's total RAM", ACALog.Scope.USER);
        }

        return totalRam;
    }


    @SuppressLint("NewApi")
    private static long getTotalExternalStorage() throws IllegalArgumentException {
        // This stays NO_AVAILABLE_VALUE if any step below throws, since every exception is caught.
        long totalStorage = NO_AVAILABLE_VALUE;

        // check how much external storage is available
        try {
            String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs sdStat = new StatFs(sdDir);
            // The long getters exist only from JELLY_BEAN_MR2. Below that, the int results are
            // widened into long variables before multiplying. For example, 4096 * 7,000,000 =
            // 28,672,000,000 exceeds the int maximum of 2,147,483,647.
            if (Utils.isAtLeastAPIVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                long blockCount = sdStat.getBlockCountLong();
                long blockSize = sdStat.getBlockSizeLong();
                totalStorage = (blockSize * blockCount);
            } else {
                long blockCount = sdStat.getBlockCount();
                long blockSize = sdStat.getBlockSize();
                totalStorage = (blockSize * blockCount);
            }
        } catch (Exception e) {
            ACALog.e("Failed to get device's total external storage", ACALog.Scope.USER);
        }

        return totalStorage;
    }

    private static String getCPUModel() {
        // Returned unchanged if the file is missing or no line matches.
        String cpuDesc = "Unknown CPU";

        // take the last "Hardware" line from cpuinfo
        if (new File("/proc/cpuinfo").exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every matching line overwrites the previous one, so the last "Hardware" line
                    // wins and is kept whole, label included.
                    if (line.startsWith("Hardware")) {
                        cpuDesc = line;
                    }
                }
                reader.close();
            } catch (IOException e) {
                ACALog.e("Failed to get device's CPU model", ACALog.Scope.USER);
            }
        }

        return cpuDesc;
    }
}
