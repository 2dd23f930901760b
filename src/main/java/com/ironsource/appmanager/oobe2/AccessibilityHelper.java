/*
 * Checks the accessibility state before a post-OOBE screen shows. When touch exploration is on and
 * the config does not allow the flow for it, the flow ends with its own completion reason.
 */
package com.ironsource.appmanager.oobe2;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;

/**
 * Keeps the flow away from users of touch exploration unless the config allows it.
 */
public class AccessibilityHelper {

    /**
     * Completes the flow as "accessibility unsupported" and finishes the activity; true when it did.
     */
    public static boolean finishIfAccessibilityEnabled(Activity activity) {
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both system checks must hold: with accessibility on but touch exploration off, the
        // method returns false and the flow goes on.
        if (manager.isEnabled() && manager.isTouchExplorationEnabled()
                && !APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.postOobeEnabledInAccessibilityMode)) {
            // The completion reason is set before the activity finishes, so the flow records why
            // it ended.
            PostOOBEFlowHolder.getInstance().setState(activity, DefaultPostOOBEFlowHelper.EXTRA_COMPLETION_REASON_ACCESSIBILITY_UNSUPPORTED);
            activity.finish();
            return true;
        }
        return false;
    }
}
