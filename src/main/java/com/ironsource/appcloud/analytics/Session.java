package com.ironsource.appcloud.analytics;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * Class representing an AppCloud Session report
 */
class Session extends BaseReportedElement {

    /**
     * available storage slice value use to denote not available storage value.
     */
    public static final long NO_AVAILABLE_VALUE = -1L;
    /**
     * Inactivity window in milliseconds checked by isExpiredAt.
     */
    private long mSessionTimeoutMs;
    private long mAvailableStorage;

    private Session() {
    }

    Session(long sessionTimeoutMs) {
        this.mSessionTimeoutMs = sessionTimeoutMs;
        setLastEventSentAt(System.currentTimeMillis());
        // Storage is measured once here, so every report for this session carries the value from
        // creation time.
        this.mAvailableStorage = getDeviceAvailableStorage();
    }

    /**
     * Expired only when strictly more than the timeout has passed since the last send. With
     * timeout 30000 and last send at 1000, 31000 is not expired but 31001 is.
     */
    boolean isExpiredAt(long time) {
        return ((time - getLastEventSentAt()) > mSessionTimeoutMs);
    }

    public boolean isExpired() {
        return isExpiredAt(System.currentTimeMillis());
    }


    public long getAvailableStorage() {
        return mAvailableStorage;
    }

    /**
     * Fetch available storage value (size of free memory available in devices memory) of external storage
     *
     * @return {@link Long} representing available free storage Returns non positive number if failed to get
     * available storage info.
     */
    @SuppressLint("NewApi")
    private static long getDeviceAvailableStorage() throws IllegalArgumentException {
        long availableStorage = NO_AVAILABLE_VALUE;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // The long getters need API 18. Older devices use the int getters, and the product is
            // taken in long because blocks is a long, so it does not overflow int.
            if (Utils.isAtLeastAPIVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                long blocks = stat.getAvailableBlocksLong();
                availableStorage = blocks * stat.getBlockSizeLong();
            } else {
                long blocks = stat.getAvailableBlocks();
                //noinspection deprecation
                availableStorage = blocks * stat.getBlockSize();
            }
        } catch (Exception e) {
            ACALog.e("Failed to get device's available storage", ACALog.Scope.USER);
        }
        return availableStorage;
    }
}
