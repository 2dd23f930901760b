package com.ironsource.appmanager.oobe2;

import android.annotation.TargetApi;
import android.app.Activity;

import com.ironsource.apeapi.internal.util.DeviceUtils;

/**
 * Utility methods for changing the status bar.
 */
public class StatusBarHelper {

  /**
   * Gets the color of the status bar.
   * This works only on Lollipop and above.
   * @return the color of the status bar (0xARGB)
   */
  @TargetApi(21)
  public static int getStatusBarColor(Activity activity) {
    // There is no API check here, unlike the setter, so callers must be on API 21 or above.
    return activity.getWindow().getStatusBarColor();
  }

  /**
   * Sets the color of the status bar.
   * Does nothing below Lollipop or when the activity is null.
   */
  @TargetApi(21)
  public static void setStatusBarColor(Activity activity, int color) {
    // @TargetApi only silences lint. This runtime check keeps older devices away from the API 21
    // call.
    if (DeviceUtils.isApiLevelAtLeast(21)) {
      if (activity != null) {
        activity.getWindow().setStatusBarColor(color);
      }
    }
  }
}
