/*
 * Sets the text color of a view, but only if that view is a Button.
 */
package com.ironsource.appmanager.app;

import android.view.View;
import android.widget.Button;

import com.ironsource.appmanager.log.Logger;

public abstract class ViewUtils {
    public static void setButtonTextColor(View v, int textColor) {
        // Any other view, including null, is logged as an error instead of throwing.
        if (v instanceof Button) {
            ((Button) v).setTextColor(textColor);
        } else {
            Logger.logException(new IllegalArgumentException("view is not of type Button. " +
                                                                     "Could not set text color"));
        }
    }
}
