/*
 * Wraps PackageManager calls that switch app components on and off at runtime and that read the
 * effective enabled state of a component or of another package.
 */
package com.ironsource.appmanager.oobe2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Component and package state helpers.
 */
public class AndroidHelper {

    public static void setComponentEnabled(Context context, Class<?> component, boolean enabled) {
        // DONT_KILL_APP keeps the running process alive when the switch is applied, and the
        // setting stays in force until it is changed again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Compares the effective state: a component never switched at runtime is in the state its
     * manifest declares.
     */
    public static boolean isComponentInState(Context context, Class<?> component, int state) {
        PackageManager pm = context.getPackageManager();
        ComponentName name = new ComponentName(context, component);
        int current = pm.getComponentEnabledSetting(name);
        // DEFAULT means no runtime switch was made, so the manifest's enabled flag decides. For
        // example, a component declared enabled=true, asked about COMPONENT_ENABLED_STATE_ENABLED,
        // gives true.
        if (current == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            try {
                // GET_DISABLED_COMPONENTS lets the lookup find a component that the manifest
                // disables.
                current = pm.getActivityInfo(name, PackageManager.GET_DISABLED_COMPONENTS).enabled
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            } catch (PackageManager.NameNotFoundException e) {
                // A name that the lookup cannot find matches no state.
                return false;
            }
        }
        return current == state;
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not enabled.
            return false;
        }
    }
}
