/*
 * Works out theme colours and brand images from the remote config on every call. When the config
 * leaves a value empty, it falls back to resources. The dark primary colour is computed from the
 * override rather than read from a setting of its own.
 */
package com.ironsource.appmanager.oobe2;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.config.StringConfigKey;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.b.OobeConfig;

/**
 * The screens' colours and brand images: the config's primaryColorOverride wins over the built-in colours.
 */
public class ThemeColors {

    public static int getPrimaryColor() {
        String override = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.primaryColorOverride);
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for any other string.
        return TextUtils.isEmpty(override) ? color(R.color.primary) : Color.parseColor(override);
    }

    public static int getPrimaryDarkColor() {
        String override = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.primaryColorOverride);
        // With an override, the dark shade is the override darkened; the primaryDark resource is
        // used only when no override is set.
        return TextUtils.isEmpty(override) ? color(R.color.primaryDark) : darken(Color.parseColor(override));
    }

    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the value to 80% and keeps hue and saturation: pure red #FF0000 has V 1.0, which
        // becomes V 0.8, giving #CC0000.
        hsv[2] *= 0.8f;
        // The alpha is copied from the input, because HSV carries none.
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * No setting marks a build brandless, so the screens always show the brand.
     */
    public static boolean isBrandless() {
        return false;
    }

    /**
     * Shows the built-in branded image, or the logo at the config URL over the brandless placeholder.
     */
    public static void setRemoteImage(ImageView imageView, StringConfigKey urlKey, int brandedResId, int brandlessPlaceholderResId) {
        String url = APEAPIManager.INSTANCE.getConfigLoader().getString(urlKey);
        if (TextUtils.isEmpty(url)) {
            // An empty URL means the built-in branded image is shown.
            imageView.setImageResource(brandedResId);
        } else {
            // The placeholder shows while the remote logo loads over it.
            imageView.setImageResource(brandlessPlaceholderResId);
            ImageLoader.displayImage(url, imageView);
        }
    }

    private static int color(int resId) {
        return ContextCompat.getColor(MainApplication.getAppContext(), resId);
    }
}
