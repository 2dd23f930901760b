/*
 * Helpers that convert sizes with the display metrics of the given context.
 */
package com.ironsource.appmanager.oobe2;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * Scales by the display density: 16 dp at density 2.0 gives 32.0 px, and the result is not
     * rounded.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
